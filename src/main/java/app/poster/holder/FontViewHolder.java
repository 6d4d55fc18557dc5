/*
 * Keeps a font row's text, dot image and click area, found once when the row is created, so
 * binding reads fields instead of searching the row.
 */
package app.poster.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavo.auto.postergenerator.R;

/**
 * Row of the font list: the sample text, the selection dot and the tappable area.
 */
public class FontViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public final ImageView image;
    public final View clickArea;

    public FontViewHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.tv_font);
        // This image is the selection dot, not a preview of the font.
        image = itemView.findViewById(R.id.iv_font);
        clickArea = itemView.findViewById(R.id.ripple_font);
    }
}
