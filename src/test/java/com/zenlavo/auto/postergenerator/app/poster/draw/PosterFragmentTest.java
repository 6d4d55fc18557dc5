/*
 * Tests the options screen, PosterFragment inside MainActivity: stored text, sign, size and theme,
 * the dialog that edits text rows, the merging of words into rows, the row limits and the link
 * cards. open() starts from the start screen every time, and the preferences written by one screen
 * stay in the application, which is what the restore checks depend on. The row dialog is always
 * the latest dialog, reached through rowDialog and row; selfRows and addRows open it by choosing
 * "self" and close it with Cancel, so each call starts from a fresh dialog. snackbarText, texts
 * and drag read or drive views after letting the main looper run.
 */
package com.zenlavo.auto.postergenerator.app.poster.draw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlavo.auto.postergenerator.Host;
import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.activity.MainActivity;
import com.zenlavo.auto.postergenerator.activity.StartActivity;

import app.layout.ColorTheme;
import app.poster.draw.PosterFragment;
import app.poster.holder.TextBreakHolder;
import app.poster.holder.ThemeHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PosterFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Providers are installed before any activity is built in a test.
        Host.installProviders();
    }

    /** The options screen as the start screen's llGallery opens it. */
    public static MainActivity open() throws Exception {
        // The MainActivity comes from tapping llGallery on the start screen, with Host waiting at
        // most 5000 ms for the launch and then following it.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.llGallery.performClick();
        Host.runUntilStarted(start, 5000);
        return Host.follow(start, MainActivity.class);
    }

    public static PosterFragment fragment(MainActivity main) {
        // Casting fails with ClassCastException when frame_content holds a different fragment.
        return (PosterFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MaterialDialog rowDialog() {
        // Assumes the row dialog was the most recent dialog shown.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static TextBreakHolder row(MaterialDialog dialog, int position) {
        // Returns null for a row that is not laid out, so callers only ask for positions the
        // dialog shows.
        RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.rv_text_break);
        return (TextBreakHolder) rows.findViewHolderForAdapterPosition(position);
    }

    public static String snackbarText(MainActivity main) {
        // 100 ms lets the snackbar show before its text view is looked up; null means no snackbar
        // is showing.
        idle(100);
        TextView text = main.coordinatorLayout.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Job 6: text and sign are stored while typing and shown again on a new screen. */
    @Test
    public void textAndSignAreStoredAndRestored() throws Exception {
        MainActivity main = open();
        fragment(main).posterTextEdit.setText("Hello poster");
        fragment(main).signEditText.setText("Ann");
        // The values are stored while typing, with no save step.
        assertEquals("Hello poster", main.preferences.getString("poster_text", ""));
        assertEquals("Ann", main.preferences.getString("poster_sign", ""));

        // A second screen reads the same application preferences, so it shows what the first one
        // stored.
        PosterFragment again = fragment(open());
        assertEquals("Hello poster", again.posterTextEdit.getText().toString());
        assertEquals("Ann", again.signEditText.getText().toString());
    }

    /** Job 7: size and theme choices are stored; the theme list shows previews, moves the check and keeps it. */
    @Test
    public void sizeAndThemeAreStoredAndThemeListSelects() throws Exception {
        MainActivity main = open();
        PosterFragment f = fragment(main);
        // The theme list stays hidden until "choose theme" is picked.
        assertFalse(f.themeExpandLayout.isShown());
        f.fullSizeRadio.performClick();
        f.chooseThemeRadio.performClick();
        idle(100);
        // Full size and chosen theme are both stored as 1; random theme stores 0 again below.
        assertEquals(1, main.preferences.getInt("poster_size", 0));
        assertEquals(1, main.preferences.getInt("poster_theme", 0));
        assertTrue(f.themeRecycler.isShown());

        List<ColorTheme> themes = main.dbHelper.getThemes();
        // The list has one entry per theme from dbHelper, in the same order.
        assertEquals(themes.size(), f.themeRecycler.getAdapter().getItemCount());
        ThemeHolder first = (ThemeHolder) f.themeRecycler.findViewHolderForAdapterPosition(0);
        Bitmap preview = ((BitmapDrawable) first.preview.getDrawable()).getBitmap();
        // The preview pixel at (30, 125) must carry the first theme's primary colour.
        assertEquals(themes.get(0).primaryColor, preview.getPixel(30, 125));
        assertEquals(View.VISIBLE, first.checkMark.getVisibility());

        ((ThemeHolder) f.themeRecycler.findViewHolderForAdapterPosition(1)).container.performClick();
        idle(100);
        assertEquals(themes.get(1).themeId, main.preferences.getInt("theme_id", 0));
        assertChecked(f.themeRecycler, 1);

        PosterFragment again = fragment(open());
        idle(100);
        // The new screen restores both radio choices and the checked theme.
        assertTrue(again.fullSizeRadio.isChecked() && again.chooseThemeRadio.isChecked());
        assertChecked(again.themeRecycler, 1);
        again.randomThemeRadio.performClick();
        // The default 1 makes a missing key fail, so 0 must really be stored.
        assertEquals(0, main.preferences.getInt("poster_theme", 1));
        assertFalse(again.themeExpandLayout.isShown());
    }

    /** Only the theme at `position` shows the check mark among the shown previews. */
    public static void assertChecked(RecyclerView list, int position) {
        // Only attached children are checked; holders scrolled off screen are not.
        for (int i = 0; i < list.getChildCount(); i++) {
            ThemeHolder holder = (ThemeHolder) list.getChildViewHolder(list.getChildAt(i));
            // The two sides must be equal, so exactly the holder at position shows the mark and
            // every other one hides it.
            assertEquals(holder.getAdapterPosition() == position, holder.checkMark.getVisibility() == View.VISIBLE);
        }
    }

    /** Job 8, no text: "self" shows not_empty and falls back to random after 600 ms. */
    @Test
    public void selfBreakWithoutTextFallsBackToRandom() throws Exception {
        MainActivity main = open();
        PosterFragment f = fragment(main);
        // With empty text, "self" keeps its check while the not_empty snackbar shows, and only
        // after 600 ms does random become checked.
        f.selfBreakRadio.performClick();
        assertEquals(main.getString(R.string.not_empty), snackbarText(main));
        assertTrue(f.selfBreakRadio.isChecked());
        idle(600);
        assertTrue(f.randomBreakRadio.isChecked());
    }

    /** Job 8: the row dialog edits, adds, removes and drags rows; Save draws them, a tap reopens, Cancel is random. */
    @Test
    public void rowDialogEditsSavesReopensAndCancels() throws Exception {
        MainActivity main = open();
        PosterFragment f = fragment(main);
        // Five words give five rows, the list the dialog opens with.
        f.posterTextEdit.setText("aa bb cc dd ee");
        f.selfBreakRadio.performClick();
        idle(100);
        MaterialDialog dialog = rowDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("aa", "bb", "cc", "dd", "ee"), main.stringList);

        // Trace: aa bb cc dd ee; the edit gives zz bb cc dd ee; the removal gives zz bb cc dd; add
        // appends an empty fifth row; dragging row 0 over row 1 gives bb zz cc dd and the empty
        // row; Save keeps bb zz cc dd, so the empty row is dropped.
        row(dialog, 0).input.setText("zz");
        row(dialog, 4).removeButton.performClick();
        idle(100);
        // The removal rebinds the rows: each still has one watcher, not one per bind.
        assertEquals(1, shadowOf(row(dialog, 0).input).getWatchers().size());
        dialog.findViewById(R.id.ripple_text_break_add).performClick();
        idle(100);
        assertEquals(5, ((RecyclerView) dialog.findViewById(R.id.rv_text_break)).getAdapter().getItemCount());
        drag(dialog, 0, 1);

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(200);
        assertEquals(Arrays.asList("bb", "zz", "cc", "dd"), main.stringList);
        // The rows drawn on the screen are read depth-first from textBreakContainer's text views.
        assertEquals("[bb, zz, cc, dd]", texts(f.textBreakContainer, new ArrayList<String>()).toString());

        // Tapping the drawn rows opens a new dialog filled from the saved list.
        f.textBreakContainer.performClick();
        idle(100);
        MaterialDialog reopened = rowDialog();
        assertTrue(reopened != dialog && reopened.isShowing());
        assertEquals("bb", row(reopened, 0).input.getText().toString());
        // Cancel clears the saved list and the drawn rows and falls back to random.
        reopened.getActionButton(DialogAction.NEGATIVE).performClick();
        idle(100);
        assertTrue(f.randomBreakRadio.isChecked());
        assertNull(main.stringList);
        assertEquals(0, f.textBreakContainer.getChildCount());
    }

    /** Rows: the shortest neighbouring pair merges, "-" is never a left half, down to 5 (square) or 8 (full). */
    @Test
    public void rowsMergeShortestPairsDownToTheLimit() throws Exception {
        PosterFragment f = fragment(open());
        // Six tokens, aaaa bbbb cccc - d ee, must shrink to five rows on a square poster. "- d"
        // would be the shortest pair, 2 letters, but "-" may not be a left half, so "d ee", 3
        // letters, merges. Repeating the check six times shows the result is the same each time.
        f.posterTextEdit.setText("aaaa bbbb cccc - d ee");
        for (int i = 0; i < 6; i++) {
            assertEquals(Arrays.asList("aaaa", "bbbb", "cccc", "-", "d ee"), selfRows(f));
        }
        f.fullSizeRadio.performClick();
        // Eleven words with quotes, a double space and a blank line become eight rows for full
        // size; joining them gives the words with the quotes and extra whitespace removed and the
        // order kept.
        f.posterTextEdit.setText("\"aa\"  bb\n\ncc dd ee ff gg hh ii jj kk");
        List<String> rows = selfRows(f);
        assertEquals(8, rows.size());
        assertEquals("aa bb cc dd ee ff gg hh ii jj kk", String.join(" ", rows));
    }

    /** The row dialog adds rows up to 7 (square) or 10 (full), then refuses with a toast. */
    @Test
    public void rowDialogLimitsRows() throws Exception {
        MainActivity main = open();
        PosterFragment f = fragment(main);
        // Twelve words merge to 5 rows square and 8 full, so the six taps add 2 rows to reach 7 or
        // 10 and the rest are refused with the toast.
        f.posterTextEdit.setText("a b c d e f g h i j k l");
        assertEquals(7, addRows(f, main.getString(R.string.not_more_7_lines)));
        f.fullSizeRadio.performClick();
        assertEquals(10, addRows(f, main.getString(R.string.not_more_10_lines)));
    }

    /** Job 10: the cards and the privacy link start their intents. */
    @Test
    public void cardsAndPrivacyLinkStartIntents() throws Exception {
        MainActivity main = open();
        View root = fragment(main).getView();
        // Each card starts one intent; getNextStartedActivity takes it off the queue, so the
        // checks run in the order of the taps.
        root.findViewById(R.id.rateus).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        root.findViewById(R.id.moreapp).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
        root.findViewById(R.id.shareapp).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));
        root.findViewById(R.id.pp).performClick();
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString().startsWith("https://"));
    }

    /** Opens the row dialog by choosing "self", returns its rows and cancels it. */
    static List<String> selfRows(PosterFragment f) {
        f.selfBreakRadio.performClick();
        idle(100);
        // Copied before Cancel, because Cancel sets stringList to null.
        List<String> rows = new ArrayList<>(f.activity.stringList);
        rowDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        return rows;
    }

    /** Taps "add" in a new row dialog six times, checks the last toast and returns the row count. */
    static int addRows(PosterFragment f, String toast) {
        f.selfBreakRadio.performClick();
        idle(100);
        MaterialDialog dialog = rowDialog();
        for (int i = 0; i < 6; i++) {
            dialog.findViewById(R.id.ripple_text_break_add).performClick();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        int count = ((RecyclerView) dialog.findViewById(R.id.rv_text_break)).getAdapter().getItemCount();
        // Cancel closes the dialog, so the next call opens a fresh one.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        return count;
    }

    static List<String> texts(View view, List<String> out) {
        // EditText and Button are TextViews too, so they are collected as text and not searched
        // for children.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Drags the row at `from` by its handle down over the row at `to`. */
    static void drag(MaterialDialog dialog, int from, int to) {
        RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.rv_text_break);
        View handle = row(dialog, from).dragHandle;
        View target = row(dialog, to).itemView;
        float x = handle.getLeft() + handle.getWidth() / 2f;
        // The handle's top is inside the row, so the row's top is added to get the list's
        // coordinates.
        float y = handle.getTop() + row(dialog, from).itemView.getTop() + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 2 px above the target's bottom, so the dragged row passes well over the target row.
        float endY = target.getBottom() - 2;
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart, with the looper idled between them, let the list react to
            // each step as it would to a finger.
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (endY - y) * i / 10, 0));
            idle(20);
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, endY, 0));
        // 500 ms lets the drop finish before rows are read again.
        idle(500);
    }
}
