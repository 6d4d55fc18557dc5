/*
 * Holds a colour swatch row's views, found once at creation for the adapter to fill and make
 * clickable.
 */
package app.poster.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavo.auto.postergenerator.R;

/**
 * Row of a colour or shade list: the swatch image and the tappable area.
 */
public class ColorViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final View clickArea;

    public ColorViewHolder(View itemView) {
        super(itemView);
        // A layout without either id leaves that field null on every bind.
        image = itemView.findViewById(R.id.iv_color);
        clickArea = itemView.findViewById(R.id.ripple_color);
    }
}
