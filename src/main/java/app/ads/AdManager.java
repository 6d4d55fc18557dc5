/*
 * Keeps one AdMob interstitial loaded and shows it behind a short loading dialog, at most once per
 * interval read from Firebase Remote Config. initAds must run first: it builds the ad, attaches a
 * listener and requests the first ad. Later requests go through loadAd, after each close or after
 * one failed load. showInterstitial hands control back through the caller's AdCallback: at once
 * when no ad is ready or the interval has not passed, or from onAdClosed once a shown ad is
 * dismissed. All state sits on the one instance handed out by getInstance.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.zenlavo.auto.postergenerator.R;

public class AdManager {
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    public static AdManager instance;
    public InterstitialAd interstitialAd;
    /**
     * Time in milliseconds of the last accepted show; it starts at 0, so the first loaded ad
     * normally passes the interval check.
     */
    public long lastShownTime;
    public AlertDialog loadingDialog;
    /**
     * Set only when an ad is about to be shown, so onAdClosed reports back to the caller that
     * triggered that ad.
     */
    public AdCallback listener;
    /**
     * Cleared on each accepted show, which re-arms the single retry in onAdFailedToLoad.
     */
    public boolean loadFailed = false;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void initAds(Context context) {
        MobileAds.initialize(context, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {
                Log.d(getTag(), "admob onAdLoaded: ");
            }

            @Override
            public void onAdClosed() {
                // The caller is told first so it can move on; loadAd then fetches the next ad,
                // since the closed one has been used.
                if (listener != null) {
                    listener.onComplete();
                }
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(getTag(), "admob onAdFailedToLoad: " + errorCode);
                // retry loading only once after a failure
                if (!loadFailed) {
                    AdManager.this.loadFailed = true;
                    loadAd();
                }

            }
        });
        loadAd();
    }

    public final void loadAd() {
        if (interstitialAd != null) {
            // request a new ad unless one is already loading or loaded
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("ACFA2B72A1C411437BFB4FCB2A19950C");
                interstitialAd.loadAd(builder.build());
            }
        }
        Log.d("b", "loadAdmob: ");
    }

    public void showInterstitial(final Activity activity, AdCallback listener) {
        boolean adLoaded = interstitialAd != null && interstitialAd.isLoaded();
        if (adLoaded) {
            final long currentTime = System.currentTimeMillis();
            long delta = currentTime - lastShownTime;
            Log.d("c.c.a.a.j.b", "getLimitTime: " + FirebaseRemoteConfig.getInstance().getLong("interstitial_interval"));
            // the interval from remote config is in seconds
            if (delta >= FirebaseRemoteConfig.getInstance().getLong("interstitial_interval") * 1000L) {
                Log.d("c.c.a.a.j.b", "showInterstitialAd:1 ");
                // Recorded before the dialog and the 2000 ms delay, so the interval counts from
                // this call, not from when the ad closes.
                this.lastShownTime = currentTime;
                loadFailed = false;
                this.listener = listener;
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    // show a loading dialog for a moment before the ad appears
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogLayout = activity.getLayoutInflater().inflate(R.layout.dialog_loading_before_showing_ad, null);
                    builder.setView(dialogLayout);
                    loadingDialog = builder.create();
                    loadingDialog.setCanceledOnTouchOutside(false);
                    if (loadingDialog.getWindow() != null) {
                        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }
                    // isDestroyed exists only from API 17, so older versions check isFinishing
                    // alone; the delayed show below still runs if the dialog is skipped.
                    if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                        loadingDialog.show();
                    }
                    // The no-argument Handler binds to the calling thread's Looper, so this must
                    // run on a thread that has one, such as the main thread; after 2000 ms the
                    // dialog is dismissed before the ad appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading(activity);
                            interstitialAd.show();
                        }
                    }, 2000L);
                } else {
                    listener.onComplete();
                }
            } else {
                Log.d("c.c.a.a.j.b", "showInterstitialAd:2 ");
                listener.onComplete();
            }
        } else {
            Log.d("c.c.a.a.j.b", "showInterstitialAd:3 ");
            // Nothing is ready, so a load is started for a later call while the caller continues
            // at once.
            loadAd();
            listener.onComplete();
        }
    }

    /**
     * Skips only a destroyed activity, whose window is gone. A finishing activity still has its
     * window, so the dialog is dismissed there too and does not leak.
     */
    public final void dismissLoading(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static String getTag() {
        return "b";
    }

    public interface AdCallback {
        void onComplete();
    }
}
