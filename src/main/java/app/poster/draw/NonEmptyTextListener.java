package app.poster.draw;

import com.zenlavo.auto.postergenerator.R;

public class NonEmptyTextListener implements c.a.a.g_2.d_2
{
	public final DrawPosterFragment editor;
	
	public NonEmptyTextListener(DrawPosterFragment f)
	{
		this.editor = f;
	}
	
	@Override
	public void a(c.a.a.g_2 dialog, CharSequence chars)
	{
		final String text = chars.toString();
		// Empty input only shows a message and leaves the text as it was. Text made only of spaces
		// counts as non-empty.
		if(text.equals(""))
		{
			DrawPosterFragment.mainActivity.showMessage(editor.getString(R.string.not_empty));
		}
		else
		{
			editor.posterView.setElementText(text);
		}
	}
}
