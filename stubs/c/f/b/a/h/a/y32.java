// Stand-in for the ad SDK's initializer (MobileAds.initialize behind its shrunk name y32.a().a(...)).
// There is no ad service to start; it records the app id.
package c.f.b.a.h.a;

import android.content.Context;

public class y32 {
    private static y32 instance;

    public String appId;

    public static synchronized y32 a() {
        if (instance == null) {
            instance = new y32();
        }
        return instance;
    }

    /** initialize(context, appId, settings); the app passes no settings. */
    public void a(Context context, String appId, Object settings) {
        this.appId = appId;
    }
}
