/*
 * Saves the poster text on every keystroke, reaching the preferences through the fragment's
 * activity field.
 */
package app.poster.draw;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the poster text field in the activity's "pref" preferences as poster_text while typing.
 */
public class PosterTextWatcher implements TextWatcher {

    public final PosterFragment fragment;

    public PosterTextWatcher(PosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole field is stored, not only the changed span. commit() writes synchronously, and
        // an emptied field stores an empty string rather than removing the key.
        this.fragment.activity.preferences.edit().putString("poster_text", s.toString()).commit();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
