// Stand-in for the ad SDK's native ad loader and ad view (AdLoader with a native ad); the app's
// NativeAdLoader uses it. No network and no real ad: a load reports loaded (listener d()) on the
// main thread and getAdView() is then a plain view marked "Test ad".
// Test switch: failLoads makes loads report "no ad" instead (a(3), no fill).
package c.f.b.a.a;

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

    public NativeAdSlot(Context context, String adUnitId) {
        this.context = context;
    }

    public void load(d_2 request, final b_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failLoads) {
                listener.a(3);
                return;
            }
            TextView view = new TextView(context);
            view.setText("Test ad");
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.LTGRAY);
            adView = view;
            listener.d();
        });
    }

    /** The loaded ad's view, or null before a load succeeds. */
    public View getAdView() {
        return adView;
    }
}
