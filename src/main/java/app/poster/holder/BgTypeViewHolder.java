/*
 * Holds a shape row's three views, looked up once when the row is created, so the adapter's
 * binding reads fields instead of searching the row.
 */
package app.poster.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavo.auto.postergenerator.R;

/**
 * Row of a shape list (element groups, element types, word background types): the shape preview,
 * an overlay above it and the tappable area.
 */
public class BgTypeViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final ImageView overlay;
    public final View clickArea;

    public BgTypeViewHolder(View itemView) {
        super(itemView);
        // All three ids must exist in the row layout; a missing one leaves its final field null.
        image = itemView.findViewById(R.id.iv_bg_type);
        overlay = itemView.findViewById(R.id.iv_bg_type_overlay);
        clickArea = itemView.findViewById(R.id.ripple_bg_type);
    }
}
