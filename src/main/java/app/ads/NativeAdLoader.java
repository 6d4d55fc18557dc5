/*
 * Loads a native ad into a caller's FrameLayout through one lazily created shared loader. Each
 * loadNativeAd call builds a fresh NativeAdSlot and starts a load with a default AdRequest. On
 * success the container's children are swapped for the slot's ad view; on failure the error code
 * is only logged.
 */
package app.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeAdSlot;

/**
 * One shared instance fills native ad slots. Each call loads one native ad into the given
 * container; when no ad comes, the container is left as it is.
 */
public class NativeAdLoader {
    public static NativeAdLoader instance;

    public static NativeAdLoader getInstance() {
        if (instance == null) {
            instance = new NativeAdLoader();
        }
        return instance;
    }

    public void loadNativeAd(Context context, final FrameLayout container) {
        final NativeAdSlot adSlot = new NativeAdSlot(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adSlot.load(new AdRequest.Builder().build(), new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clearing first means that when the same container is filled again, only the
                // newest ad stays in it rather than ads piling up.
                container.removeAllViews();
                container.addView(adSlot.getAdView());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(AdManager.getTag(), "native onAdFailedToLoad: " + errorCode);
            }
        });
    }
}
