package app.poster.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.zenlavo.auto.postergenerator.R;

import java.io.File;

/**
 * Opens the gallery popup menu at the row's menu anchor, aligned to the end edge. Menu choices go
 * to GalleryMenuListener.
 */
public class GalleryItemLongClickListener implements View.OnLongClickListener {
    public final GalleryAdapter.ItemViewHolder holder;
    private final GalleryAdapter adapter;

    public GalleryItemLongClickListener(GalleryAdapter.ItemViewHolder holder, GalleryAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        GalleryAdapter adapter = this.adapter;
        View anchor = holder.menuAnchor;
        Context context = adapter.context;
        // The file is taken when the menu opens, so menu actions target this row's file.
        File file = adapter.fileItems.get(holder.getAdapterPosition()).file;
        PopupMenu popupMenu = new PopupMenu(context, anchor, Gravity.END);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_gallery, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new GalleryMenuListener(adapter, anchor, file));
        popupMenu.setOnDismissListener(new EmptyMenuCallback(adapter));
        // Shows the popup; it cannot be shown without an attached anchor (show() throws then)
        popupMenu.show();
        // The long click is consumed, so lifting the finger does not also open the viewer.
        return true;
    }
}
