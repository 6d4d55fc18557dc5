// Stand-in for the remote-config service's step that ends a fetch: the fetch result becomes a Void
// task.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public class IgnoreFetchResult implements SuccessContinuation<ConfigContainer, Void> {
    public static final IgnoreFetchResult INSTANCE = new IgnoreFetchResult();

    @Override
    public Task<Void> then(ConfigContainer fetched) {
        return Tasks.forResult(null);
    }
}
