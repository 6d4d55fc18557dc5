/*
 * Collapses or expands by scaling the height it reports in onMeasure, not by resizing its child.
 * setExpanded either jumps to the end state or runs a ValueAnimator, and each frame of that
 * animation goes through setFactor. setFactor updates visibility, requests a new layout and
 * notifies the listener.
 */
package com.zenlavo.auto.postergenerator.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows its content at a height of factor times its measured height: 1 expanded, 0 collapsed
 * (then gone). Each change of the factor is reported to the ExpandListener.
 */
public class ExpandableLayout extends FrameLayout {
    public static final int DURATION = 300;
    public float factor = 1.0f;
    /**
     * The target state. setExpanded sets it at once, even while factor is still animating toward
     * it.
     */
    public boolean expanded = true;
    public ValueAnimator animator;
    public ExpandListener listener;

    public interface ExpandListener {
        void onExpandUpdate(ExpandableLayout view, View child, float factor, boolean expanded);
    }

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnExpandListener(ExpandListener listener) {
        this.listener = listener;
    }

    /**
     * Without animation the content shows or hides at once; with it the height follows the
     * factor over DURATION ms.
     */
    public void setExpanded(boolean expand, boolean animate) {
        this.expanded = expand;
        // Canceling the running animation first lets a reversal start from the current factor:
        // collapsing to 0.5 and then expanding animates from 0.5 to 1.
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
        float target = expand ? 1.0f : 0.0f;
        // Even when the factor already equals the target, setFactor still runs, so the listener
        // always hears the new state.
        if (!animate || this.factor == target) {
            setFactor(target);
            return;
        }
        this.animator = ValueAnimator.ofFloat(this.factor, target);
        this.animator.setDuration(DURATION);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFactor((Float) animation.getAnimatedValue());
            }
        });
        this.animator.start();
    }

    public void setFactor(float factor) {
        this.factor = factor;
        // GONE only at exactly 0; any factor above that keeps the view visible and laid out.
        setVisibility(factor == 0.0f ? View.GONE : View.VISIBLE);
        requestLayout();
        if (this.listener != null) {
            this.listener.onExpandUpdate(this, getChildCount() > 0 ? getChildAt(0) : null, factor, this.expanded);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Content measured at 400 px with factor 0.25 reports round(100) = 100 px, while the child
        // is still measured at its full 400 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * this.factor));
    }
}
