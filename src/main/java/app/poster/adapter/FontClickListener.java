/*
 * Handles a tap on a font row by broadcasting the font title under set_font. It then clears the
 * first selected entry, or all entries with a full redraw if none is selected, and marks the
 * tapped position selected.
 */
package app.poster.adapter;

import android.content.Intent;
import android.view.View;

import app.state.TitledFlag;

public class FontClickListener implements View.OnClickListener {
    public final FontAdapter adapter;
    public final TitledFlag font;
    public final int position;

    public FontClickListener(FontAdapter adapter, TitledFlag font, int position) {
        this.adapter = adapter;
        this.font = font;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("set_font");
        intent.putExtra("font", font.title);
        adapter.activity.sendBroadcast(intent);
        FontAdapter container = adapter;
        // Position captured when the row was bound, so it is the index that gets marked selected.
        int index = position;

        int selectedIndex = container.findSelectedIndex();

        if (selectedIndex != -1) {
            container.items.get(selectedIndex).selected = false;
            container.notifyItemChanged(selectedIndex);
        } else {
            int i = 0;

            for (int count = container.items.size(); i < count; ++i) {
                container.items.get(i).selected = false;
            }

            container.notifyDataSetChanged();
        }


        // Also runs when the tapped row was already selected, leaving it selected.
        container.items.get(index).selected = true;
        container.notifyItemChanged(index);
    }
}
