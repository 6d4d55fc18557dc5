package app.poster.adapter;

import android.view.View;

/**
 * Marks one color theme as selected and passes the old and new positions to notifyItemChanged. The chosen theme
 * id is saved under "theme_id".
 */
public class ThemeClickListener implements View.OnClickListener {
    public final ThemeAdapter adapter;
    public final app.layout.ColorTheme item;
    public final int position;

    public ThemeClickListener(ThemeAdapter adapter, app.layout.ColorTheme item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // If no theme was selected before, prev stays 0, so row 0 is passed along with the new
        // row.
        int prev = 0;

        for (int i = 0; i < adapter.themes.size(); i++) {
            app.layout.ColorTheme theme = adapter.themes.get(i);
            if (theme.selected) prev = i;
            theme.selected = false;
        }

        item.selected = true;

        adapter.notifyItemChanged(prev);
        adapter.notifyItemChanged(position);

        // commit() writes synchronously and returns only after the save, unlike apply().
        adapter.activity.preferences.edit()
                .putInt("theme_id", item.themeId)
                .commit();
    }
}
