// Stand-in for the remote-config service (FirebaseRemoteConfig), with the fields the app reaches
// directly. There is no server: settings go to the stand-in's preferences, config containers are
// held in memory, and a fetch completes with no server values. The application context comes
// from ConfigInitProvider, which the manifest declares and the host creates.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;

import java.util.concurrent.Executor;

import org.json.JSONException;

public class FirebaseRemoteConfig {
    private static Context appContext;
    private static FirebaseRemoteConfig instance;

    /** The application context. */
    public final Context context;
    /**
     * These fields are public here, while the SDK keeps them private.
     */
    public final Executor executor;
    public final ConfigCacheClient fetchedConfigsCache;
    public final ConfigCacheClient activatedConfigsCache;
    public final ConfigCacheClient defaultConfigsCache;
    public final ConfigFetchHandler fetchHandler;
    public final ConfigMetadataClient metadataClient;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        executor = TaskExecutors.MAIN_THREAD;
        fetchedConfigsCache = new ConfigCacheClient();
        activatedConfigsCache = new ConfigCacheClient();
        defaultConfigsCache = new ConfigCacheClient();
        metadataClient = new ConfigMetadataClient(context.getSharedPreferences("frc_settings", Context.MODE_PRIVATE));
        fetchHandler = new ConfigFetchHandler(executor, fetchedConfigsCache, metadataClient);
    }

    static synchronized void attach(Context context) {
        if (appContext != context) {
            appContext = context;
            instance = null;
        }
    }

    /**
     * The SDK's getInstance builds on the default FirebaseApp. Here the instance comes from the
     * context the provider attached, and an attach with a different context makes the next call
     * build a new one.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            if (appContext == null) {
                throw new IllegalStateException("ConfigInitProvider has not been created in this process");
            }
            instance = new FirebaseRemoteConfig(appContext);
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        metadataClient.setConfigSettings(settings);
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return metadataClient.getInfo();
    }

    /** The activated value, else the default, else 0. */
    public long getLong(String key) {
        Long value = readLong(activatedConfigsCache.getBlocking(), key);
        if (value == null) {
            value = readLong(defaultConfigsCache.getBlocking(), key);
        }
        return value == null ? 0L : value;
    }

    private static Long readLong(ConfigContainer container, String key) {
        if (container == null || !container.getConfigs().has(key)) {
            return null;
        }
        try {
            return Long.valueOf(container.getConfigs().getString(key));
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
    }
}
