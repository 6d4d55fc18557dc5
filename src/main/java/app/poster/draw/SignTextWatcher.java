/*
 * Saves the sign text on every keystroke through the fragment's activity preferences, the same way
 * the poster text watcher does.
 */
package app.poster.draw;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the sign field in the activity's "pref" preferences as poster_sign while typing.
 */
public class SignTextWatcher implements TextWatcher {

    public final PosterFragment fragment;

    public SignTextWatcher(PosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The full field is stored each time and commit() returns after the write, so an emptied
        // field is saved as an empty string.
        this.fragment.activity.preferences.edit().putString("poster_sign", s.toString()).commit();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
