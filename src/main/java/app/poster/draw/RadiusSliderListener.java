package app.poster.draw;

import android.widget.TextView;

import com.rey.material.widget.Slider;

public class RadiusSliderListener implements Slider.OnPositionChangeListener
{
	public final DrawPosterFragment editor;
	public final TextView label;
	
	public RadiusSliderListener(DrawPosterFragment f, TextView tv)
	{
		this.editor = f;
		this.label = tv;
	}
	
	@Override
	public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, final int oldValue, int newValue)
	{
		// The label shows the raw slider value, which is also the word's shadow radius.
		label.setText(String.valueOf(newValue));
		editor.posterView.setElementShadowRadius(newValue);
	}
}
