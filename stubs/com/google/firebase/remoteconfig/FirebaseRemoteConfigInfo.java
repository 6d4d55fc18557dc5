// Stand-in for the remote-config service's info (FirebaseRemoteConfigInfo): the stored settings.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    /**
     * Only the settings are held here; the SDK's info also reports the last fetch time and fetch
     * status.
     */
    private final FirebaseRemoteConfigSettings configSettings;

    public FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
