package app.poster.listener;

import c.f.b.a.l.h_2;
import c.f.c.m.n.f_2;

import com.zenlavo.auto.postergenerator.activity.SplashActivity;

public class AuthResultListener implements c.f.b.a.l.c_2<Void> {
    public final c.f.c.m.c_2 helper;

    public AuthResultListener(SplashActivity activity, c.f.c.m.c_2 helper) {
        this.helper = helper;
    }

    @Override
    public void a(h_2<Void> result) {
        // Acts only on success. Stops when remote is null or local's c_4 already equals remote's;
        // a null local goes on to push remote.
        if (result.d()) {
            c.f.c.m.c_2 helper = this.helper;
            f_2 remote = helper.d.c();
            if (remote != null) {
                f_2 local = helper.e.c();
                if (!(local == null || !remote.c_4.equals(local.c_4))) {
                    return;
                }

                helper.e.b(remote).a(helper.c_4, new c.f.c.m.a_2(helper));
            }
        }
    }
}
