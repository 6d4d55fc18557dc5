// Stand-in for the ad SDK's initializer (MobileAds). There is no ad service to start; it records
// the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * A public static field here, which the SDK's MobileAds does not have.
     */
    public static String appId;

    public static void initialize(Context context, String appId) {
        MobileAds.appId = appId;
    }
}
