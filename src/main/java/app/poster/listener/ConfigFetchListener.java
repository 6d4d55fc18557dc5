/*
 * Completes a Remote Config fetch by activating it. On a successful task it reads the fetched and
 * activated containers. When their fetch times differ, or nothing is active yet, it puts the
 * fetched container into the activated cache and then runs UpdateActivatedConfigs on the helper's
 * executor.
 */
package app.poster.listener;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.UpdateActivatedConfigs;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import com.zenlavo.auto.postergenerator.activity.SplashActivity;

public class ConfigFetchListener implements OnCompleteListener<Void> {
    public final FirebaseRemoteConfig helper;

    public ConfigFetchListener(SplashActivity activity, FirebaseRemoteConfig helper) {
        this.helper = helper;
    }

    @Override
    public void onComplete(Task<Void> result) {
        // Acts only on success. Stops when remote is null or local's fetch time already equals remote's;
        // a null local goes on to push remote.
        if (result.isSuccessful()) {
            ConfigContainer remote = helper.fetchedConfigsCache.getBlocking();
            if (remote != null) {
                ConfigContainer local = helper.activatedConfigsCache.getBlocking();
                if (!(local == null || !remote.getFetchTime().equals(local.getFetchTime()))) {
                    return;
                }

                // onSuccessTask runs UpdateActivatedConfigs only after the put succeeds; a failed
                // put leaves it unrun.
                helper.activatedConfigsCache.put(remote).onSuccessTask(helper.executor, new UpdateActivatedConfigs(helper));
            }
        }
    }
}
