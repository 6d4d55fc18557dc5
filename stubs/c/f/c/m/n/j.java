// Stand-in for the remote-config service's fetch handler (ConfigFetchHandler), under the shrunk name
// the app uses. There is no server to fetch from, so a fetch completes successfully with no
// server values: it yields what the fetched cache holds (nothing, as no fetch ever stores one)
// and changes nothing.
package c.f.c.m.n;

import c.f.b.a.l.h_2;

import java.util.concurrent.Executor;

public class j {
    public final Executor c_4;
    /** Fetched configs. */
    public final e_2 f;
    /** Settings metadata. */
    public final ConfigMetadata h;

    public j(Executor executor, e_2 fetchedConfigs, ConfigMetadata metadata) {
        c_4 = executor;
        f = fetchedConfigs;
        h = metadata;
    }

    /**
     * fetchIfCacheExpiredAndNotThrottled: with no server the interval has nothing to throttle, and
     * the result is the cached fetch.
     */
    public static h_2<f_2> a(j handler, long minimumFetchIntervalInSeconds, h_2<f_2> cachedFetch) {
        return cachedFetch;
    }
}
