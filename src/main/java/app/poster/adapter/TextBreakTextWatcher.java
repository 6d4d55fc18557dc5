package app.poster.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import app.poster.holder.TextBreakHolder;

/**
 * Writes each edit of a row's input straight into adapter.lines at the holder's adapter
 * position, so lines keeps what was typed.
 */
public class TextBreakTextWatcher implements TextWatcher {
    public final TextBreakAdapter adapter;
    public final TextBreakHolder holder;

    public TextBreakTextWatcher(TextBreakAdapter adapter, TextBreakHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A new String is stored on every change, including intermediate states while the user
        // types.
        adapter.lines.set(holder.getAdapterPosition(), s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
