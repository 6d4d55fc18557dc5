/*
 * Checks the poster-maker screen. Text shared into it lands in the poster text field and in its
 * preferences. The Done menu item either refuses empty text or opens the drawing editor with the
 * chosen break and theme options, and back plus the confirm dialog return from it. Helpers from
 * PosterFragmentTest open the screen, find the fragment and idle the looper; done and close here
 * are used as a pair around each visit to the editor.
 */
package com.zenlavo.auto.postergenerator.activity;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlavo.auto.postergenerator.Host;
import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.app.poster.draw.PosterFragmentTest;

import app.poster.draw.DrawPosterFragment;
import app.poster.draw.PosterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.zenlavo.auto.postergenerator.app.poster.draw.PosterFragmentTest.fragment;
import static com.zenlavo.auto.postergenerator.app.poster.draw.PosterFragmentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
    }

    /** Job 2, far end: text shared as text/plain shows in the poster text field. */
    @Test
    public void sharedTextFillsPosterText() {
        // The class is set so the intent builds MainActivity with its share action, type and text
        // intact.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words")
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        // 500 ms of idling lets the fragment take up the text after it is created.
        idle(500);
        assertEquals("Shared words", fragment(main).posterTextEdit.getText().toString());
        // The text is also stored under poster_text.
        assertEquals("Shared words", main.preferences.getString("poster_text", ""));
    }

    /** Job 9: Done refuses an empty text, else opens the editor with the break and theme choices; back returns. */
    @Test
    public void doneOpensEditorWithChoicesAndBackReturns() throws Exception {
        MainActivity main = PosterFragmentTest.open();
        PosterFragment f = fragment(main);
        // The text field starts empty, so Done shows a snackbar and adds nothing to the back
        // stack.
        done(main);
        assertEquals(main.getString(R.string.enter_text), PosterFragmentTest.snackbarText(main));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

        f.posterTextEdit.setText("Big sale today");
        DrawPosterFragment editor = done(main);
        // With default choices the theme is random, and theme_id is -1.
        assertTrue(editor.getArguments().getBoolean("theme_random"));
        assertEquals(-1, editor.getArguments().getInt("theme_id"));
        assertTrue(main.appBarLayout.getHeight() > 0);
        // The app bar is moved up by its full height while the editor shows; the 0.5 px tolerance
        // allows for float rounding.
        assertEquals(-main.appBarLayout.getHeight(), main.appBarLayout.getTranslationY(), 0.5f);
        close(main);
        assertEquals(0f, main.appBarLayout.getTranslationY(), 0.5f);

        // The fragment is looked up again after returning rather than reusing the earlier
        // reference.
        f = fragment(main);
        f.chooseThemeRadio.performClick();
        idle(100);
        // Picks the theme at adapter position 1.
        f.themeRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        f.selfBreakRadio.performClick();
        idle(100);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        editor = done(main);
        assertFalse(editor.getArguments().getBoolean("theme_random"));
        // The editor gets the id of the theme picked at position 1.
        assertEquals(f.themeAdapter.themes.get(1).themeId, editor.getArguments().getInt("theme_id"));
        close(main);
        f = fragment(main);
        // Both the text and the theme choice survive the trip to the editor and back.
        assertEquals("Big sale today", f.posterTextEdit.getText().toString());
        PosterFragmentTest.assertChecked(f.themeRecycler, 1);
    }

    /** Taps the Done menu item and returns the editor it opened, or null. */
    static DrawPosterFragment done(MainActivity main) {
        // Lets earlier clicks settle before the menu action runs.
        idle(100);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.main_menu_done, 0);
        // 400 ms for the fragment transaction and the app bar's slide.
        idle(400);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        // Null when Done was refused and the poster form is still shown.
        return shown instanceof DrawPosterFragment ? (DrawPosterFragment) shown : null;
    }

    /** Back in the editor, then Close in its dialog. */
    static void close(MainActivity main) {
        // Back in the editor asks for confirmation instead of leaving at once.
        main.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // 700 ms lets the back-stack pop and the app bar's return finish.
        idle(700);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof PosterFragment);
    }
}
