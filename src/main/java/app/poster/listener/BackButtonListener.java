/*
 * Click listener that forwards any click to the image viewer activity's onBackPressed, so the view
 * acts like the back key.
 */
package app.poster.listener;

import android.view.View;

import com.zenlavo.auto.postergenerator.activity.ImageViewActivity;

public class BackButtonListener implements View.OnClickListener {
    public final ImageViewActivity activity;

    public BackButtonListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
