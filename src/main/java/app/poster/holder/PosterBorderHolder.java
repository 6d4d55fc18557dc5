/*
 * Caches a border row's preview, "none" label, check overlay and click area when the row is
 * created, so each bind reuses them.
 */
package app.poster.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavo.auto.postergenerator.R;

/**
 * Row of the poster border list: the border preview, the "none" label, the check overlay and the
 * tappable area.
 */
public class PosterBorderHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final TextView noneLabel;
    public final ImageView checkMark;
    public final View container;

    public PosterBorderHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_border_type);
        noneLabel = itemView.findViewById(R.id.tv_border_type_none);
        checkMark = itemView.findViewById(R.id.iv_border_type_check);
        // container is a tappable child found by its own id, separate from itemView; a layout
        // missing any of the four ids leaves that field null.
        container = itemView.findViewById(R.id.ripple_border_type);
    }
}
