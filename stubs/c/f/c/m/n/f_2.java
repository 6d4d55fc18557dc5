// Stand-in for the remote-config service's config container (ConfigContainer), under the shrunk name
// the app uses: b holds the configs (key -> string value), c_4 the fetch time; f_2.b_2 is its
// Builder.
package c.f.c.m.n;

import java.util.Date;

import org.json.JSONObject;

public class f_2 {
    /** Fetch time of containers that were not fetched (defaults). */
    private static final Date DEFAULTS_FETCH_TIME = new Date(0L);

    public final JSONObject b;
    public final Date c_4;

    public f_2(JSONObject configs, Date fetchTime) {
        b = configs;
        c_4 = fetchTime;
    }

    /** newBuilder. */
    public static b_2 a() {
        return new b_2();
    }

    public static class b_2 {
        public JSONObject a = new JSONObject();

        /** build. */
        public f_2 a() {
            return new f_2(a, DEFAULTS_FETCH_TIME);
        }
    }
}
