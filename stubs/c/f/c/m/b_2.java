// Stand-in for the remote-config service's step that ends a fetch (the continuation of fetch()
// under the shrunk name the app uses): the fetch result becomes a Void task.
package c.f.c.m;

import c.f.b.a.l.SuccessContinuation;
import c.f.b.a.l.h_2;
import c.f.c.m.n.f_2;

public class b_2 implements SuccessContinuation<f_2, Void> {
    public static final b_2 a = new b_2();

    @Override
    public h_2<Void> a(f_2 fetched) {
        return h_2.forResult(null);
    }
}
