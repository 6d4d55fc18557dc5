// Stand-in for the ad SDK's ad listener (AdListener), under the shrunk name the app uses: a() ad
// closed, a(int) failed to load (error code), c() left the application, d() loaded, e() opened.
package c.f.b.a.a;

public abstract class b_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
