// Stand-in for the remote-config service's metadata client (ConfigMetadataClient): the settings
// are stored in its preferences.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Reads back only developer mode; the library's client also reports last fetch time and status.
 */
public class ConfigMetadataClient {
    public final SharedPreferences preferences;

    public ConfigMetadataClient(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        preferences.edit().putBoolean("is_developer_mode_enabled", settings.isDeveloperModeEnabled()).commit();
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(preferences.getBoolean("is_developer_mode_enabled", false))
                .build());
    }
}
