package app.poster.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import b.b.o.f_2;
import b.b.p.n0;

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
        File file = adapter.items.get(holder.k()).file;
        n0 popupMenu = new n0(context, anchor, Gravity.END);
        new f_2(popupMenu.a).inflate(R.menu.popup_menu_gallery, popupMenu.b_4);
        popupMenu.d = new GalleryMenuListener(adapter, anchor, file);
        popupMenu.e = new EmptyMenuCallback(adapter);
        // Shows the popup; it cannot be shown without an attached anchor
        if (popupMenu.c.d()) {
            // Returning false leaves the long click unconsumed, even though the menu was shown.
            return false;
        } else {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }
}
