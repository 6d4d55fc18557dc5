package app.poster.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.poster.holder.TextBreakHolder;

/**
 * Removes the line at the holder's adapter position. Rows recompute their handle and remove-button
 * visibility from lines.size() when bound.
 */
public class TextBreakRemoveListener implements View.OnClickListener {
    public final TextBreakAdapter adapter;
    public final TextBreakHolder holder;

    public TextBreakRemoveListener(TextBreakAdapter adapter, TextBreakHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        TextBreakAdapter adapter = this.adapter;
        int position = holder.getAdapterPosition();
        // A second tap before the list is laid out again finds no position.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        adapter.lines.remove(position);
        adapter.notifyDataSetChanged();
    }
}
