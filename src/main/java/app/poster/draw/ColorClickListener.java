package app.poster.draw;

import android.view.View;

public class ColorClickListener implements View.OnClickListener
{
	public final DrawPosterFragment editor;
	
	public ColorClickListener(DrawPosterFragment f)
	{
		this.editor = f;
	}
	
	@Override
	public void onClick(View v)
	{
		// Opens the custom colour dialog for tool code 6, also using the checked element's border color.
		editor.showCustomColorDialog(6, editor.posterView.getCheckElementBorderColor());
	}
}
