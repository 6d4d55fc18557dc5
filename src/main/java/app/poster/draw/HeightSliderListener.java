package app.poster.draw;

import android.widget.TextView;

import com.rey.material.widget.Slider;

public class HeightSliderListener implements Slider.OnPositionChangeListener
{
	public final DrawPosterFragment editor;
	public final TextView label;
	
	public HeightSliderListener(DrawPosterFragment f, TextView tv)
	{
		this.editor = f;
		this.label = tv;
	}
	
	@Override
	public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, final int oldValue, int newValue)
	{
		// The label shows the raw slider value, which is also the word's shadow y offset.
		label.setText(String.valueOf(newValue));
		editor.posterView.setElementShadowDy(newValue);
	}
}
