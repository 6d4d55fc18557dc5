/*
 * Popup menu item listener for a gallery entry. It maps the info, remove and share items to action
 * codes. It passes each code, with the anchor view and the entry's file, to the gallery adapter's
 * listener.
 */
package app.poster.adapter;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.zenlavo.auto.postergenerator.R;

import java.io.File;

public class GalleryMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final GalleryAdapter gallery;
    public final View anchor;
    public final File file;

    public GalleryMenuListener(GalleryAdapter gallery, View anchor, File file) {
        this.gallery = gallery;
        this.anchor = anchor;
        this.file = file;
    }

    /**
     * Codes are info 8, remove 6 and share 7; any other item returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Stays false for unknown items so the popup can treat them as unhandled.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.item_gallery_info:
                handled = true;
                gallery.listener.onAction(anchor, 8, file);
                break;
            case R.id.item_gallery_remove:
                handled = true;
                gallery.listener.onAction(anchor, 6, file);
                break;
            case R.id.item_gallery_share:
                handled = true;
                gallery.listener.onAction(anchor, 7, file);
        }

        return handled;
    }
}
