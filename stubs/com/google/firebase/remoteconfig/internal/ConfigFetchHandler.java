// Stand-in for the remote-config service's fetch handler (ConfigFetchHandler). There is no server
// to fetch from, so a fetch completes successfully with no server values: it yields what the
// fetched cache holds (nothing, as no fetch ever stores one) and changes nothing.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public class ConfigFetchHandler {
    public final Executor executor;
    public final ConfigCacheClient fetchedConfigsCache;
    public final ConfigMetadataClient metadataClient;

    public ConfigFetchHandler(Executor executor, ConfigCacheClient fetchedConfigsCache, ConfigMetadataClient metadataClient) {
        this.executor = executor;
        this.fetchedConfigsCache = fetchedConfigsCache;
        this.metadataClient = metadataClient;
    }

    /**
     * With no server the interval has nothing to throttle, and the result is the cached fetch.
     */
    public static Task<ConfigContainer> fetchIfCacheExpiredAndNotThrottled(ConfigFetchHandler handler, long minimumFetchIntervalInSeconds, Task<ConfigContainer> cachedFetch) {
        return cachedFetch;
    }
}
