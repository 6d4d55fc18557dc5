/*
 * Caches a texture row's four views when the row is created, so the adapter can set them on each
 * bind without new lookups.
 */
package app.poster.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavo.auto.postergenerator.R;

/**
 * Row of the background texture list: the texture preview, the "none" label, the check mark and
 * the tappable area.
 */
public class PosterBgHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final TextView noneLabel;
    public final ImageView checkMark;
    public final View container;

    public PosterBgHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_bg_texture);
        noneLabel = itemView.findViewById(R.id.tv_bg_texture_none);
        checkMark = itemView.findViewById(R.id.iv_bg_texture_check);
        // The fields are public and final: they are set once here and read by the adapter on every
        // bind, and a missing id leaves its field null.
        container = itemView.findViewById(R.id.ripple_bg_texture);
    }
}
