package app.poster.draw;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlavo.auto.postergenerator.R;

public class NonEmptyTextListener implements MaterialDialog.InputCallback
{
	public final DrawPosterFragment editor;
	
	public NonEmptyTextListener(DrawPosterFragment f)
	{
		this.editor = f;
	}
	
	@Override
	public void onInput(MaterialDialog dialog, CharSequence chars)
	{
		final String text = chars.toString();
		// Empty input only shows a message and adds nothing. Text made only of spaces
		// counts as non-empty.
		if(text.equals(""))
		{
			DrawPosterFragment.mainActivity.showSnackbar(editor.getString(R.string.not_empty));
		}
		else
		{
			editor.posterView.addTextElement(text);
		}
	}
}
