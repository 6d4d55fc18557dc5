// Stand-in for the ad SDK's native ad loader and ad view (AdLoader with a native ad); the app's
// NativeAdLoader uses it. No network and no real ad: a load reports loaded (onAdLoaded) on the
// main thread and getAdView() is then a plain view marked "Test ad".
// Test switch: failLoads makes loads report "no ad" instead (onAdFailedToLoad(3), no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NativeAdSlot {
    public static boolean failLoads = false;

    private final Context context;
    private View adView;

    /**
     * The ad unit id is ignored here.
     */
    public NativeAdSlot(Context context, String adUnitId) {
        this.context = context;
    }

    /**
     * The request, test devices included, is ignored.
     */
    public void load(AdRequest request, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failLoads) {
                listener.onAdFailedToLoad(3);
                return;
            }
            TextView view = new TextView(context);
            view.setText("Test ad");
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.LTGRAY);
            adView = view;
            listener.onAdLoaded();
        });
    }

    /** The loaded ad's view, or null before a load succeeds. */
    public View getAdView() {
        return adView;
    }
}
