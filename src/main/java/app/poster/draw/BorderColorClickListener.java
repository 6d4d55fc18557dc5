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
		// Tool code 2, using the checked element's current border color.
		editor.applyColorByTool(2, editor.posterView.getCheckElementBorderColor());
	}
}
