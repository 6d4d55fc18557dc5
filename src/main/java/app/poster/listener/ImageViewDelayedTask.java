/*
 * Runnable that calls the image viewer activity's toggleToolbar each time it runs, so the toggle
 * can be posted.
 */
package app.poster.listener;

import com.zenlavo.auto.postergenerator.activity.ImageViewActivity;

public class ImageViewDelayedTask implements Runnable {
    public final ImageViewActivity activity;

    public ImageViewDelayedTask(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toggleToolbar();
    }
}
