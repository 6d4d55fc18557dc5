/*
 * Intercepts a touch stream only after a single finger has moved vertically farther than the touch
 * slop and more than it moved sideways. From then on onTouchEvent moves and fades the children,
 * and on release it either closes or animates them back. startX, startY and dragging are shared by
 * the two handlers and reset at each ACTION_DOWN.
 */
package com.zenlavo.auto.postergenerator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Its content follows a vertical swipe. Released past the threshold (a fifth of the height) it
 * calls the OnLayoutCloseListener; a shorter swipe springs back. Horizontal moves stay with the
 * content (a ViewPager).
 */
public class SwipeableLayout extends FrameLayout {
    /**
     * The system distance, in pixels, that a finger must move before the motion counts as a drag.
     */
    public final int touchSlop;
    public float startX;
    public float startY;
    public boolean dragging = false;
    public OnLayoutCloseListener listener;

    public interface OnLayoutCloseListener {
        void onLayoutClose();
    }

    public SwipeableLayout(Context context) {
        this(context, null);
    }

    public SwipeableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLayoutCloseListener(OnLayoutCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.startX = event.getX();
                this.startY = event.getY();
                this.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - this.startX);
                float dy = Math.abs(event.getY() - this.startY);
                // The pointer count check stops a pinch from being taken as a swipe; ties and
                // mostly sideways moves stay with the child.
                if (event.getPointerCount() == 1 && dy > this.touchSlop && dy > dx) {
                    this.dragging = true;
                }
                break;
            default:
                break;
        }
        // Once this returns true, later events go to onTouchEvent and no longer pass through here.
        return this.dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Measured from the down point; on ACTION_DOWN itself it uses the old startY, but that
        // case ignores it.
        float dy = event.getY() - this.startY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.startX = event.getX();
                this.startY = event.getY();
                // Reached when no child took the down. Returning true keeps the rest of the
                // gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!this.dragging && Math.abs(dy) > this.touchSlop) {
                    this.dragging = true;
                }
                if (this.dragging) {
                    moveContent(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On a 1000 px tall layout with an 8 px slop, the threshold is max(200, 24) = 200,
                // so releasing at 250 px closes and at 150 px springs back. Swipes up count as
                // well as down, and ACTION_CANCEL always springs back.
                boolean close = this.dragging && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dy) > Math.max(getHeight() / 5.0f, this.touchSlop * 3.0f);
                this.dragging = false;
                // With no listener set, even a long swipe springs back.
                if (close && this.listener != null) {
                    this.listener.onLayoutClose();
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).animate().translationY(0.0f).alpha(1.0f).setDuration(200).start();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The content follows the finger and fades as it goes.
     */
    public void moveContent(float dy) {
        // Fades linearly but never below 0.3: at height 1000, a dy of 400 gives 0.6 and a dy of
        // 900 gives 0.3.
        float alpha = getHeight() > 0 ? Math.max(0.3f, 1.0f - Math.abs(dy) / getHeight()) : 1.0f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(dy);
            child.setAlpha(alpha);
        }
    }
}
