package app.poster.draw;

import android.view.View;

public class BorderColorClickListener implements View.OnClickListener
{
	public final DrawPosterFragment editor;
	
	public BorderColorClickListener(DrawPosterFragment f)
	{
		this.editor = f;
	}
	
	@Override
	public void onClick(View v)
	{
		// Opens the custom colour dialog for tool code 2, using the checked word's current shadow color.
		editor.showCustomColorDialog(2, editor.posterView.getCheckWordShadow()[3]);
	}
}
