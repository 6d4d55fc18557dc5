/*
 * Caches a theme row's preview, check mark and tappable container at creation, for reuse on every
 * bind.
 */
package app.poster.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavo.auto.postergenerator.R;

/**
 * Row of the theme list: the theme preview, the check mark and the tappable area.
 */
public class ThemeHolder extends RecyclerView.ViewHolder {
    public final ImageView preview;
    public final ImageView checkMark;
    public final View container;

    public ThemeHolder(View itemView) {
        super(itemView);
        preview = itemView.findViewById(R.id.iv_theme);
        checkMark = itemView.findViewById(R.id.iv_theme_check);
        // A missing id leaves its final field null for the row's whole life.
        container = itemView.findViewById(R.id.ripple_theme);
    }
}
