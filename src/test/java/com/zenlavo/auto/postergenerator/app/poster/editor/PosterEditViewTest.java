/*
 * Tests poster generation in PosterEditView, from Done on the options screen to a drawn preview,
 * on screens of a chosen size. Generation and rendering run as AsyncTasks on the paused executor,
 * so settle() alternates looper time and executor runs until both are done. One test follows a
 * complete poster: its cells, its sign, its bounds and a re-render with a plain background and
 * border. Another follows the give-up path through the error dialog with the activity's shared row
 * list. The last calls computeLayout and createFittedTextElement directly with hand-made shapes
 * and labels.
 */
package com.zenlavo.auto.postergenerator.app.poster.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.TextView;

import app.ads.LookupTables;
import app.layout.CornerShape;
import app.layout.GridValues;
import app.layout.RotatedShape;
import app.layout.TextLabel;
import app.poster.draw.DrawPosterFragment;
import app.poster.draw.PosterFragment;
import app.poster.editor.PosterEditView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlavo.auto.postergenerator.Host;
import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterEditViewTest {

    /**
     * Installed in setUp before any activity starts, so no AsyncTask runs until settle() calls
     * runAll.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Runs the delayed refresh, the size polling and both AsyncTasks to their end. */
    private void settle() {
        // Ten rounds give one second of looper time with the executor drained after each; the
        // final idle handles what the last task posted.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            executor.runAll();
        }
        shadowOf(getMainLooper()).idle();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Job 11: Done on the options screen generates a poster from the words and the sign and draws its preview
     * (on a phone-sized screen, where five rows, the elements and the sign always fit at the smallest sizes).
     */
    @Test
    @Config(qualifiers = "w411dp-h820dp")
    public void doneGeneratesPosterFromWordsAndSign() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PosterFragment options = (PosterFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        options.posterTextEdit.setText("Make every single day really count");
        options.signEditText.setText("Anna");
        shadowOf(main).clickMenuItem(R.id.main_menu_done);
        // The executor has not run yet, so the progress dialog is still showing when checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        MaterialDialog progress = main.dialog;
        assertTrue(progress.isShowing());
        assertEquals(main.getString(R.string.generation_poster), text(progress.getTitleView()));
        settle();
        assertFalse(progress.isShowing());
        PosterEditView view = ((DrawPosterFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content)).posterView;
        assertNotNull(view.previewBitmap);

        // top element, the six words merged down to five labels in order, bottom element, the sign
        List<RotatedShape> cells = view.poster.cells;
        // Eight cells: top element, five labels, bottom element and sign, so the six words were
        // merged into five labels.
        assertEquals(8, cells.size());
        CornerShape top = (CornerShape) cells.get(0);
        CornerShape bottom = (CornerShape) cells.get(6);
        assertTrue(LookupTables.listIds(-7).contains(top.shapeType));
        assertTrue(LookupTables.listIds(-8).contains(bottom.shapeType));
        List<String> words = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            TextLabel label = (TextLabel) cells.get(i);
            words.add(label.title);
            // Every label lies strictly between the two elements by y.
            assertTrue(top.y < label.y && label.y < bottom.y);
        }
        // Joining the labels with spaces must give the typed text back, so merging keeps every
        // word and their order.
        assertEquals("Make every single day really count", String.join(" ", words));
        TextLabel sign = (TextLabel) cells.get(7);
        assertTrue(sign.y > bottom.y);
        boolean delimited = false;
        // The sign matches when some pair from articleLayouts wraps the name; the failure message
        // shows the actual title.
        for (String[] marks : LookupTables.articleLayouts) {
            delimited |= sign.title.equals(marks[0] + "Anna" + marks[1]);
        }
        assertTrue(sign.title, delimited);
        // Each of the four corners of every cell must lie inside the view, edges included.
        for (RotatedShape cell : cells) {
            for (int c = 0; c < 4; c++) {
                Point p = cell.corners[c];
                assertTrue(p.x >= 0 && p.x <= view.viewWidth && p.y >= 0 && p.y <= view.viewHeight);
            }
        }

        // plain background and a single-rect border: the band shows border colour 1, the inside the background
        view.poster.bgType = 0;
        view.poster.borderType = 1;
        view.renderPreview();
        settle();
        Bitmap preview = view.previewBitmap;
        int span = view.poster.borderWidth;
        // A quarter of the border width in from the left edge, at mid height, lies in the band;
        // span+2 on both axes lies just inside it.
        assertEquals(view.poster.style.secondaryColor, preview.getPixel(span / 4, preview.getHeight() / 2));
        assertEquals(view.poster.style.primaryColor, preview.getPixel(span + 2, span + 2));
    }

    /**
     * Job 11's give-up path with the saved rows (eight rows never fit a poster 240 dp wide, even at the
     * smallest sizes): error dialog, retry generates again, refresh, cancel leaves through back.
     */
    @Test
    @Config(qualifiers = "w240dp-h400dp")
    public void givingUpShowsErrorDialogWithRetryAndCancel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity keeps this very list, so changing it below changes what the next attempt
        // generates.
        List<String> rows = new ArrayList<>(Collections.nCopies(8, "Hjkly"));
        main.stringList = rows;
        main.showFragment(1, true, false, -1);
        settle();
        DrawPosterFragment fragment = (DrawPosterFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        // More than 1100 attempts were made before giving up, and no poster was kept.
        assertTrue(PosterEditView.generateCounter > 1100);
        assertNull(fragment.posterView.poster);
        MaterialDialog error = main.dialog;
        assertTrue(error.isShowing());
        assertEquals(main.getString(R.string.error), text(error.getTitleView()));

        // Two rows are left, so the retry fits: four cells, the top element, two labels and the
        // bottom element, with no sign.
        rows.subList(2, rows.size()).clear();
        error.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertNotNull(fragment.posterView.previewBitmap);
        assertEquals(4, fragment.posterView.poster.cells.size());
        assertEquals("Hjkly", ((TextLabel) fragment.posterView.poster.cells.get(2)).title);

        // Back to eight rows, so refresh fails again and shows the same error dialog.
        rows.addAll(Collections.nCopies(6, "Hjkly"));
        main.fabRefresh.performClick();
        settle();
        assertTrue(main.dialog.isShowing());
        assertEquals(main.getString(R.string.error), text(main.dialog.getTitleView()));
        // Cancel on the error dialog opens the close_poster dialog, the screen's way out through
        // back.
        main.dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        MaterialDialog close = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.close_poster), text(close.getContentView()));
    }

    /** computeLayout's offsets and total (the worked example of its comment) and the fitting that lowers a label's size. */
    @Test
    public void layoutArithmeticAndFitting() {
        Context context = RuntimeEnvironment.getApplication();
        CornerShape top = new CornerShape(context, 1000, 100, 0f, 0);
        CornerShape bottom = new CornerShape(context, 1000, 80, 0f, 0);
        List<RotatedShape> labels = Arrays.asList(label(48, new int[4]), label(58, new int[4]));
        // Trace with label heights 50 and 60 (text plus 1 px border on each side, no insets): the
        // first label sits at 100+20 = 120, the second at 120+50+10 = 180, the bottom element at
        // 180+60+20 = 260, and the total adds its 80 for 340.
        GridValues layout = PosterEditView.computeLayout(top, bottom, labels, null, 10, 20);
        assertEquals(Arrays.asList(120, 180), layout.values);
        assertEquals(260, layout.bottomOffset);
        assertEquals(340, layout.totalHeight);
        // the sign: one margin plus its top inset below the bottom element, then its height and bottom inset
        GridValues signed = PosterEditView.computeLayout(top, bottom, labels, label(30, new int[]{0, 10, 0, 10}), 10, 20);
        assertEquals(372, signed.footerOffset);
        assertEquals(414, signed.totalHeight);
        // With no labels the bottom element follows the top one at 100+20 = 120.
        assertEquals(120, PosterEditView.computeLayout(top, bottom, new ArrayList<>(), null, 10, 20).bottomOffset);

        // At width 100 the label must shrink below 50 and fit with its insets; at width 10000 it
        // keeps 59, one below the 60 passed in.
        TextLabel fitted = PosterEditView.createFittedTextElement(context, 100, "Poster", 0, 60, "arial.ttf", 2, 0, 0, 0f);
        assertTrue(fitted.textSize < 50);
        assertTrue(fitted.bounds.width() + fitted.baseSizes[0] + fitted.baseSizes[2] < 100);
        assertEquals(59, PosterEditView.createFittedTextElement(context, 10000, "Poster", 0, 60, "arial.ttf", 2, 0, 0, 0f).textSize);
    }

    /** A label whose height is textHeight plus the scaled insets and a 1 px border on each side. */
    private static TextLabel label(int textHeight, int[] insets) {
        // The text is always "w" and the bounds 40 px wide; only the height and insets change.
        return new TextLabel("w", 20, 0, "arial.ttf", new Rect(0, 0, 40, textHeight), 0, 0, 0, insets, 0f);
    }
}
