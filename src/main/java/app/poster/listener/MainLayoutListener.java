/*
 * One-shot layout listener: after the first global layout pass it calls hideButtons(0), then
 * unregisters itself from the buttons layout's tree observer so later passes do not repeat it.
 */
package app.poster.listener;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.zenlavo.auto.postergenerator.activity.MainActivity;

public class MainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;

    public MainLayoutListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("NewApi")
    public void onGlobalLayout() {
        activity.hideButtons(0);
        int sdkVersion = Build.VERSION.SDK_INT;
        activity.buttonsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
