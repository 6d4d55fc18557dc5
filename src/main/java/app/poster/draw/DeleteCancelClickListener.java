/*
 * Routes taps from the delete and cancel buttons of the drawing tool panel; one instance serves
 * both, telling them apart by view id.
 */
package app.poster.draw;

import android.view.View;

import com.zenlavo.auto.postergenerator.R;

public class DeleteCancelClickListener implements View.OnClickListener
{
	public final DrawPosterFragment editor;
	
	public DeleteCancelClickListener(DrawPosterFragment f)
	{
		this.editor = f;
	}
	
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.btn_delete)
		{
			editor.posterView.deleteSelected();
		}
		else if(v.getId() == R.id.btn_cancel)
		{
			DrawPosterFragment.resetToolPanel(editor);
		}
	}
}
