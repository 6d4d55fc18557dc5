/*
 * Handles a tap on a background row: broadcasts "set_poster_bg_texture" with the row's index under
 * "bg_type", then moves the check so only the tapped row is checked and redrawn.
 */
package app.poster.adapter;

import android.content.Intent;
import android.view.View;

import app.state.IndexedFlag;

public class PosterBgClickListener implements View.OnClickListener {
    public final PosterBgAdapter adapter;
    public final IndexedFlag item;
    public final int position;

    public PosterBgClickListener(PosterBgAdapter adapter, IndexedFlag item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("set_poster_bg_texture");
        intent.putExtra("bg_type", item.index);

        adapter.activity.sendBroadcast(intent);

        // If no row is checked, every flag is cleared and the whole list redrawn; otherwise only
        // the earlier row is unchecked and redrawn.
        int prev = adapter.findCheckedPosition();

        if (-1 != prev) {
            adapter.items.get(prev).checked = false;
            adapter.notifyItemChanged(prev);
        } else {
            for (IndexedFlag f_1 : adapter.items)
                f_1.checked = false;
            adapter.notifyDataSetChanged();
        }

        // position was captured at bind time, so it names the tapped row only while the list has
        // not changed since that bind.
        adapter.items.get(position).checked = true;
        adapter.notifyItemChanged(position);
    }
}
