/*
 * Handles a tap on a color swatch. It broadcasts the color's name with an action chosen from the
 * adapter's mode, then moves the adapter's single enabled mark to the tapped entry. The listener
 * is built per bind, so position is the row index at that bind.
 */
package app.poster.adapter;

import android.content.Intent;
import android.view.View;

import app.state.NamedFlag;

public class ColorClickListener implements View.OnClickListener {
    public final ColorAdapter adapter;
    public final NamedFlag color;
    public final int position;

    public ColorClickListener(ColorAdapter adapter, NamedFlag color, int position) {
        this.adapter = adapter;
        this.color = color;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("color", color.name);
        // Modes pair up by target, even for the plain color and the next odd value for its tint:
        // 0/1 word text, 2/3 word shadow, 4/5 element background, 6/7 element border, 8/9 and
        // 10/11 the two poster borders, 12/13 poster background.
        switch (adapter.mode) {
            case 0:
                intent.setAction("set_word_text_color");
                break;
            case 1:
                intent.setAction("set_word_text_color_tint");
                break;
            case 2:
                intent.setAction("set_word_shadow_color");
                break;
            case 3:
                intent.setAction("set_word_shadow_color_tint");
                break;
            case 4:
                intent.setAction("set_element_bg_color");
                break;
            case 5:
                intent.setAction("set_element_bg_color_tint");
                break;
            case 6:
                intent.setAction("set_element_border_color");
                break;
            case 7:
                intent.setAction("set_element_border_color_tint");
                break;
            case 8:
                intent.setAction("set_poster_border_color_1");
                break;
            case 9:
                intent.setAction("set_poster_border_color_tint_1");
                break;
            case 10:
                intent.setAction("set_poster_border_color_2");
                break;
            case 11:
                intent.setAction("set_poster_border_color_tint_2");
                break;
            case 12:
                intent.setAction("set_poster_bg_color");
                break;
            case 13:
                intent.setAction("set_poster_bg_color_tint");
        }

        adapter.activity.sendBroadcast(intent);
        ColorAdapter container = adapter;
        int index = position;

        // Finds the first enabled entry so only that row needs redrawing.
        int selectedIndex = -1;
        for (int i = 0; i < container.colors.size(); ++i) {
            if (container.colors.get(i).enabled) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex != -1) {
            container.colors.get(selectedIndex).enabled = false;
            container.notifyItemChanged(selectedIndex);
        } else {
            // With no enabled entry, every flag is cleared and the whole list is redrawn instead.
            for (NamedFlag col : container.colors) {
                col.enabled = false;
            }
            container.notifyDataSetChanged();
        }
        // Runs in both cases, leaving exactly one enabled entry when at most one was enabled
        // before.
        container.colors.get(index).enabled = true;
        container.notifyItemChanged(index);
    }
}
