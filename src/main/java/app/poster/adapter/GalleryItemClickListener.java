package app.poster.adapter;

import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Opens a saved poster by passing the tapped image view, action code 4 and the row's file to the
 * host.
 */
public class GalleryItemClickListener implements View.OnClickListener {
    public final GalleryAdapter.ItemViewHolder holder;
    private final GalleryAdapter adapter;

    public GalleryItemClickListener(GalleryAdapter.ItemViewHolder holder, GalleryAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        GalleryAdapter adapter = this.adapter;
        ImageView imageOut = holder.image;
        GalleryAdapter.GalleryCallback host = adapter.listener;
        File file = adapter.fileItems.get(holder.getAdapterPosition()).file;

        host.onAction(imageOut, 4, file);
    }
}
