/*
 * Handles a tap on a background-type row. It broadcasts the row's type index under a group or
 * element action, depending on the adapter's kind. It then moves the adapter's single checked mark
 * to the tapped row, redrawing only the changed rows where it can.
 */
package app.poster.adapter;

import android.content.Intent;
import android.view.View;

import app.state.IndexedFlag;

public class BgTypeClickListener implements View.OnClickListener {
    public final BgTypeAdapter bgType;
    public final IndexedFlag site;
    /**
     * Row position captured at bind time; it is the index that gets marked checked.
     */
    public final int size;

    public BgTypeClickListener(BgTypeAdapter bgType, IndexedFlag site, int size) {
        this.bgType = bgType;
        this.site = site;
        this.size = size;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (bgType.kind == -5) {
            intent = new Intent("set_element_group");
            intent.putExtra("bg_type", site.index);
        } else {
            intent = new Intent("set_element_type");
            intent.putExtra("bg_type", site.index);
        }

        bgType.activity.sendBroadcast(intent);
        BgTypeAdapter container = bgType;
        int index = size;

        int i = 0;
        int selectedIndex;
        for (selectedIndex = -1; i < container.items.size(); ++i) {
            if (container.items.get(i).checked) {
                selectedIndex = i;
                break;
            }
        }

        // Only the first checked item is cleared; if none is checked, all are cleared and the
        // whole list is redrawn.
        if (selectedIndex != -1) {
            container.items.get(selectedIndex).checked = false;
            container.notifyItemChanged(selectedIndex);
        } else {
            selectedIndex = 0;

            for (int count = container.items.size(); selectedIndex < count; ++selectedIndex) {
                container.items.get(selectedIndex).checked = false;
            }

            container.notifyDataSetChanged();
        }


        container.items.get(index).checked = true;
        container.notifyItemChanged(index);
    }
}
