// Stand-in for the remote-config service's config cache (ConfigCacheClient). It holds one
// container in memory (the real one also keeps a file), so a put stores it whether or not the
// in-memory flag is set.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigCacheClient {
    private ConfigContainer container;

    /**
     * Completes at once from memory, where the SDK's client reads its file on a background
     * executor.
     */
    public Task<ConfigContainer> get() {
        return Tasks.forResult(getBlocking());
    }

    /** The container, or null when none is stored. */
    public synchronized ConfigContainer getBlocking() {
        return container;
    }

    public synchronized void updateInMemoryConfigContainer(ConfigContainer container) {
        this.container = container;
    }

    public Task<ConfigContainer> put(ConfigContainer container, boolean updateInMemory) {
        updateInMemoryConfigContainer(container);
        return Tasks.forResult(container);
    }

    public Task<ConfigContainer> put(ConfigContainer container) {
        return put(container, true);
    }

    public void clear() {
        updateInMemoryConfigContainer(null);
    }
}
