/*
 * Acts only when the tool panel's show animation starts, calling hideButtons on
 * DrawPosterFragment's static mainActivity. The end, cancel and repeat callbacks do nothing.
 */
package app.poster.draw;

import android.animation.Animator;

public class ToolPanelShowListener implements Animator.AnimatorListener
{
	public final DrawPosterFragment editor;
	
	public ToolPanelShowListener(DrawPosterFragment f)
	{
		this.editor = f;
	}
	
	@Override
	public void onAnimationStart(Animator animator)
	{
		// Mirror of hideToolPanelAnimated: the buttons move away while the panel slides up, and
		// that hide brings them back when it ends.
		DrawPosterFragment.mainActivity.hideButtons(500);
	}
	
	@Override
	public void onAnimationEnd(Animator animator)
	{
	}
	
	@Override
	public void onAnimationCancel(Animator animator)
	{
	}
	
	@Override
	public void onAnimationRepeat(Animator animator)
	{
	}
}
