package app.poster.adapter;

import androidx.appcompat.widget.PopupMenu;

/**
 * PopupMenu.OnDismissListener whose onDismiss has an empty body, so calls to it do nothing.
 */
public class EmptyMenuCallback implements PopupMenu.OnDismissListener {
    public EmptyMenuCallback(GalleryAdapter adapter) {
    }

    @Override
    public void onDismiss(PopupMenu menu) {
    }
}
