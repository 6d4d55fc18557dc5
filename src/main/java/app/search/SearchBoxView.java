/*
 * Builds its single input in code, stretched across the box's width at its natural height; the
 * nested SearchBoxHost carries the screen's Activity.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A search box: one single-line input that its screen can focus and raise the soft keyboard for
 * (KeyboardShowTask).
 */
public class SearchBoxView extends FrameLayout {
    public final EditText searchInput;

    public SearchBoxView(Context context) {
        // Both constructors end in the two-argument one, so a box made in code and one inflated
        // from XML get the same input.
        this(context, null);
    }

    public SearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchInput = new EditText(context);
        // A single-line input lets the keyboard show the search action set on the next line
        // instead of a newline key.
        searchInput.setSingleLine(true);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(searchInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The screen a search box belongs to; KeyboardShowTask asks its activity for the input method
     * service.
     */
    public static class SearchBoxHost {
        public final Activity activity;

        public SearchBoxHost(Activity activity) {
            this.activity = activity;
        }
    }
}
