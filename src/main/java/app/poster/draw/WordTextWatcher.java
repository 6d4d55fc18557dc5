/*
 * Sends the word input's text to the poster view as it changes, through the editor fragment's
 * posterView.
 */
package app.poster.draw;

import android.text.Editable;
import android.text.TextWatcher;

public class WordTextWatcher implements TextWatcher
{
	public final DrawPosterFragment editor;
	
	public WordTextWatcher(DrawPosterFragment f)
	{
		this.editor = f;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Each change rebuilds the selected word with the typed text. An emptied field leaves the
		// word as it was, as the add-word input does.
		if(s.length() > 0)
		{
			// The whole field content is passed each time, not just the span described by start,
			// before and count.
			editor.posterView.setElementText(s.toString());
		}
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
	}
}
