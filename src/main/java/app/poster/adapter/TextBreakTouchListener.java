package app.poster.adapter;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.swipe.TextBreakHost;
import app.poster.draw.PosterFragment;
import app.poster.holder.TextBreakHolder;

import b.s.e.j;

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
            RecyclerView.d0 viewHolder = holder;

            // Start dragging the row from its handle
            j touchHelper = ((PosterFragment) host).itemTouchHelper;
            // Two conditions must hold: dragging is enabled for this holder, and its view is a
            // direct child of the helper's RecyclerView. If either fails, only an error is logged
            // and no drag starts.
            if (!touchHelper.m.c(touchHelper.r, viewHolder)) {
                Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
            } else if (viewHolder.b_4.getParent() != touchHelper.r) {
                Log.e("ItemTouchHelper",
                        "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
            } else {
                touchHelper.a();
                touchHelper.i = 0.0F;
                touchHelper.h = 0.0F;
                touchHelper.c(viewHolder, 2);
            }
        }
        // The touch is never consumed, so the handle's other touch handling still runs.
        return false;
    }
}
