// Stand-in for the remote-config service's step after activation (the continuation of activate()
// under the shrunk name the app uses): the activated configs are in place, so the fetched ones are
// dropped.
package c.f.c.m;

import c.f.b.a.l.SuccessContinuation;
import c.f.b.a.l.h_2;
import c.f.c.m.n.f_2;

public class a_2 implements SuccessContinuation<f_2, Boolean> {
    public final c_2 helper;

    public a_2(c_2 helper) {
        this.helper = helper;
    }

    @Override
    public h_2<Boolean> a(f_2 activated) {
        helper.d.clear();
        return h_2.forResult(true);
    }
}
