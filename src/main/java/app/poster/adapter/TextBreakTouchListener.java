package app.poster.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.swipe.TextBreakHost;
import app.poster.draw.PosterFragment;
import app.poster.holder.TextBreakHolder;

/**
 * Starts a drag of the row when its handle receives ACTION_DOWN. Other actions are ignored.
 */
public class TextBreakTouchListener implements View.OnTouchListener {
    public final TextBreakAdapter adapter;
    public final TextBreakHolder holder;

    public TextBreakTouchListener(TextBreakAdapter adapter, TextBreakHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            TextBreakHost host = adapter.host;

            // Start dragging the row from its handle
            ItemTouchHelper touchHelper = ((PosterFragment) host).itemTouchHelper;
            // startDrag checks two conditions itself: dragging is enabled for this holder, and its
            // view is a direct child of the helper's RecyclerView. If either fails, only an error
            // is logged and no drag starts.
            touchHelper.startDrag(holder);
        }
        // The touch is never consumed, so the handle's other touch handling still runs.
        return false;
    }
}
