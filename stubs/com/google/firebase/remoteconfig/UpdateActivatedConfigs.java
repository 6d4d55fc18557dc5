// Stand-in for the remote-config service's step after activation: the activated configs are in
// place, so the fetched ones are dropped.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public class UpdateActivatedConfigs implements SuccessContinuation<ConfigContainer, Boolean> {
    public final FirebaseRemoteConfig remoteConfig;

    public UpdateActivatedConfigs(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public Task<Boolean> then(ConfigContainer activated) {
        remoteConfig.fetchedConfigsCache.clear();
        return Tasks.forResult(true);
    }
}
