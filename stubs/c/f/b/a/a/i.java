// Stand-in for the ad SDK's interstitial ad (InterstitialAd), under the shrunk name the app uses.
// No network and no real ad: a load reports loaded (listener d()) on the main thread, a() (isLoaded)
// holds until the ad is shown, and showing reports the ad opened and closed (e(), a()) at once.
// Test switch: failLoads makes loads report failure instead (a(3), no fill).
package c.f.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class i {
    public static boolean failLoads = false;

    /** The ad's internals, as the app calls them: c() isLoading, a(request) loadAd, d() show. */
    public final Core a = new Core();
    private String adUnitId;
    private b_2 listener;

    public i(Context context) {
    }

    /** setAdUnitId. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** setAdListener. */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** isLoaded. */
    public boolean a() {
        return a.loaded;
    }

    public final class Core {
        private boolean loading;
        private boolean loaded;

        public boolean c() {
            return loading;
        }

        public void a(d_2.Params request) {
            if (adUnitId == null) {
                throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
            }
            loading = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                loading = false;
                loaded = !failLoads;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.d();
                } else {
                    listener.a(3);
                }
            });
        }

        public void d() {
            if (!loaded) {
                return;
            }
            loaded = false;
            if (listener != null) {
                listener.e();
                listener.a();
            }
        }
    }
}
