/*
 * Reopens the row editor of the fragment behind a TextBreakRenderer when the drawn rows are
 * tapped.
 */
package app.poster.draw;

import android.view.View;

public class TextBreakClickListener implements View.OnClickListener {

    public final TextBreakRenderer renderer;

    public TextBreakClickListener(TextBreakRenderer renderer) {
        this.renderer = renderer;
    }

    public void onClick(View view) {
        PosterFragment.openTextBreakDialog(this.renderer.fragment);
    }
}
