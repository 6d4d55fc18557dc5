/*
 * Base for gallery rows that only passes the row view on to RecyclerView.ViewHolder.
 */
package app.poster.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gallery row holder that binds its own row, so GalleryAdapter only calls bind().
 */
public abstract class GalleryBaseHolder extends RecyclerView.ViewHolder {
    public GalleryBaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Takes no position, so each subclass must already hold what it shows.
     */
    public abstract void bind();
}
