package app.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.poster.adapter.TextBreakAdapter;

/**
 * Holds the adapter; isLongPressDragEnabled always returns false (rows are dragged by their
 * handle), onSwiped does nothing with what it receives, and onMove moves the row in the lines.
 */
public class ItemSwipeCallback extends ItemTouchHelper.SimpleCallback {
    public final TextBreakAdapter adapter;

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        adapter.lines.add(to, adapter.lines.remove(from));
        adapter.notifyItemMoved(from, to);
        return true;
    }

    public ItemSwipeCallback(TextBreakAdapter adapter) {
        super(3, 0);
        this.adapter = adapter;
    }
}
