package app.poster.listener;

import com.zenlavo.auto.postergenerator.activity.ImageViewActivity;

/**
 * Holds the pager adapter for the e_2 callback and adds no methods.
 */
public class CallbackAdapter implements c.e.a.a.e_2 {
    public final ImageViewActivity.ImagePagerAdapter callback;

    public CallbackAdapter(ImageViewActivity.ImagePagerAdapter callback) {
        this.callback = callback;
    }
}
