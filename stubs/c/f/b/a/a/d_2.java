// Stand-in for the ad SDK's ad request (AdRequest), under the shrunk name the app uses: d_2.a_2 is
// its Builder, whose a.a(id) adds a test device; a is the request's parameters, which the load
// calls take.
package c.f.b.a.a;

import java.util.LinkedHashSet;
import java.util.Set;

public class d_2 {
    public final Params a;

    private d_2(Params params) {
        a = params;
    }

    public static class a_2 {
        public final Params a = new Params();

        /** build. */
        public d_2 a() {
            Params params = new Params();
            params.testDevices.addAll(a.testDevices);
            return new d_2(params);
        }
    }

    public static class Params {
        public final Set<String> testDevices = new LinkedHashSet<>();

        /** addTestDevice. */
        public void a(String deviceId) {
            testDevices.add(deviceId);
        }
    }
}
