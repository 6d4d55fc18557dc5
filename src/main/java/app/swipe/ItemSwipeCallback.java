package app.swipe;

import androidx.recyclerview.widget.RecyclerView;

import b.s.e.j;

import app.poster.adapter.TextBreakAdapter;

/**
 * Holds the adapter; f always returns false, and a does nothing with what it receives.
 */
public class ItemSwipeCallback extends j.g_2 {
    public final TextBreakAdapter adapter;

    @Override
    public boolean f() {
        return false;
    }

    @Override
    public void a(RecyclerView.d0 viewHolder, int direction) {
    }

    public ItemSwipeCallback(TextBreakAdapter adapter) {
        super(3, 0);
        this.adapter = adapter;
    }
}
