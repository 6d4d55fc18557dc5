package app.poster.draw;

import android.widget.TextView;

import com.rey.material.widget.Slider;

public class AlphaSliderListener implements Slider.OnPositionChangeListener
{
	public final DrawPosterFragment editor;
	public final TextView label;
	
	public AlphaSliderListener(DrawPosterFragment f, TextView tv)
	{
		this.editor = f;
		this.label = tv;
	}
	
	@Override
	public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, final int oldValue, int newValue)
	{
		// The label is shifted by 10 and the padding is scaled by 10, so a slider value of 15 shows 5
		// and sets padding 1.5.
		label.setText(String.valueOf(newValue - 10));
		editor.posterView.setElementPadding(newValue / 10.0f);
	}
}
