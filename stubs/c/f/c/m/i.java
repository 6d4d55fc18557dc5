// Stand-in for the remote-config service's settings (FirebaseRemoteConfigSettings), under the shrunk
// name the app uses: a is developer mode; i.b_2 is its Builder.
package c.f.c.m;

public class i {
    public final boolean a;

    public i(b_2 builder, Object unused) {
        a = builder.a;
    }

    public static class b_2 {
        public boolean a = false;
    }
}
