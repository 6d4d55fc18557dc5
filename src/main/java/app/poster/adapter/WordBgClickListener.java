/*
 * Relies on WordBgTypeAdapter's activity, items and getCheckedPosition. The broadcast goes out
 * before any check flag changes, and the position captured at bind time picks the row to check.
 */
package app.poster.adapter;

import android.content.Intent;
import android.view.View;

import app.state.IndexedFlag;

/**
 * Broadcasts the chosen word background index under "set_word_bg_type", then keeps a single
 * checked row in WordBgTypeAdapter.
 */
public class WordBgClickListener implements View.OnClickListener {
    public final WordBgTypeAdapter adapter;
    public final IndexedFlag item;
    public final int position;

    public WordBgClickListener(WordBgTypeAdapter adapter, IndexedFlag item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("set_word_bg_type");
        intent.putExtra("bg_type", item.index);
        adapter.activity.sendBroadcast(intent);

        // When prev is -1, every flag is cleared and the whole list redrawn rather than one row.
        int prev = adapter.getCheckedPosition();

        if (-1 != prev) {
            adapter.items.get(prev).checked = false;
            adapter.notifyItemChanged(prev);
        } else {
            for (IndexedFlag f_1 : adapter.items) f_1.checked = false;
            adapter.notifyDataSetChanged();
        }

        // The tapped row is checked on both paths, so exactly one row ends up checked and redrawn.
        adapter.items.get(position).checked = true;
        adapter.notifyItemChanged(position);
    }
}
