/*
 * Draws activity.stringList as inflated labels inside the fragment's textBreakContainer, wrapping
 * greedily. Labels go left to right in a horizontal row until the summed text width plus padding
 * reaches the container width, then a new row starts. It runs from PosterFragment's delayed
 * handler after the container is cleared, and finally makes the container tappable to reopen the
 * editor.
 */
package app.poster.draw;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavo.auto.postergenerator.R;

import app.graphics.BitmapUtils;

public class TextBreakRenderer implements Runnable {

    public final PosterFragment fragment;

    public TextBreakRenderer(PosterFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {

        // The usable width is the container's current width less 5 dp; each label costs its text
        // bounds width plus 17 dp.
        int maxWidth = fragment.textBreakContainer.getWidth() - BitmapUtils.dpToPx(this.fragment.activity, 5.0f);
        int extraPadding = BitmapUtils.dpToPx(this.fragment.activity, 17.0f);

        LinearLayout linearLayout = new LinearLayout(this.fragment.activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the same params object serves the column
        // and every row.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(-1, -2);
        linearLayout.setLayoutParams(linearParams);
        this.fragment.textBreakContainer.addView(linearLayout);

        int lineCount = this.fragment.activity.stringList.size();
        int lineIndex = 0;

        while (lineIndex < lineCount) {
            LinearLayout rowLayout = new LinearLayout(this.fragment.activity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(linearParams);
            int currentRowWidth = 0;
            int wordIndex = 0;
            // wordIndex counts labels already placed in this row, so it is 0 only for a row's
            // first label.
            while (wordIndex < lineCount && lineIndex < lineCount) {
                View lineView = this.fragment.activity.getLayoutInflater().inflate(R.layout.view_holder_text_break, null);
                TextView label = lineView.findViewById(R.id.tv_text);

                String line = this.fragment.activity.stringList.get(lineIndex);
                label.setText(line);

                Rect bounds = new Rect();
                Paint paint = label.getPaint();
                paint.getTextBounds(line, 0, line.length(), bounds);
                // E.g. with maxWidth 300 px and labels costing 120, 140 and 90 px, the totals are
                // 120, 260, then 350. The third label reaches the limit, is not consumed, and
                // starts the next row.
                currentRowWidth += bounds.width() + extraPadding;

                // An over-wide line still gets a row of its own
                if (currentRowWidth >= maxWidth && wordIndex > 0) break;

                rowLayout.addView(lineView);
                lineIndex++;
                wordIndex++;
            }
            linearLayout.addView(rowLayout);
        }
        // Set after every render, so a tap anywhere on the container reopens the editor.
        this.fragment.textBreakContainer.setOnClickListener(new TextBreakClickListener(this));
    }
}
