/*
 * Drives the poster editor from start to finish. setUp swaps AsyncTask's executor for a paused
 * one, and openEditor stores a text and signature, starts MainActivity, presses Done and waits
 * until DrawPosterFragment holds a generated poster whose cell 1 is a TextLabel. Touches go
 * straight to PosterEditView, and tools are driven through their buttons and through the recycler
 * rows and sliders inside frameTool. settle() is the only way time moves on, stepping the main
 * looper and the paused executor in turn so that background work and its UI follow-ups both
 * finish. Every test except the last calls openEditor first.
 */
package com.zenlavo.auto.postergenerator.app.poster.draw;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.Slider;
import com.zenlavo.auto.postergenerator.Host;
import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.activity.MainActivity;

import app.ads.LookupTables;
import app.layout.CellSpec;
import app.layout.CornerShape;
import app.layout.RotatedShape;
import app.layout.TextLabel;
import app.poster.draw.DrawPosterFragment;
import app.poster.draw.PosterFragment;
import app.poster.editor.PosterEditView;
import app.state.NamedFlag;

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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12-15 and 17: editing a generated poster in DrawPosterFragment and PosterEditView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone-sized screen, where a generated poster always fits (see PosterEditViewTest)
@Config(qualifiers = "w411dp-h820dp")
public class DrawPosterFragmentTest {
    /**
     * Background AsyncTask work waits here and runs only when settle() calls runAll, which keeps
     * the order of steps the same on every run.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private MainActivity activity;
    private DrawPosterFragment editor;
    private PosterEditView poster;

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
        // Installed before any activity is built, so every AsyncTask the editor starts uses the
        // paused executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** The options screen with a text, Done, and the generated poster in the editor. */
    private void openEditor() {
        // Written to the "pref" file with mode 0 (MODE_PRIVATE); commit() finishes before the
        // activity is built, so the activity reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
                .putString("poster_text", "Make every day count").putString("poster_sign", "Anon").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Done on the options screen replaces it with the editor; settle() lets poster generation
        // finish before the fragment is looked up.
        shadowOf(activity).clickMenuItem(R.id.main_menu_done);
        settle();
        editor = (DrawPosterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        poster = editor.posterView;
        // Cell 1 being a TextLabel is what selectWord and most tests rely on.
        assertTrue(poster.previewBitmap != null && poster.poster.cells.get(1) instanceof TextLabel);
    }

    private void settle() {
        // Twenty rounds, each giving the main looper 100 ms, running every queued background task
        // and then handling what those tasks posted back; about 2 s of simulated time in all. Work
        // chained over more rounds than that would be left unfinished.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void touch(int action, int x, int y) {
        // Down time, event time and meta state are 0; the coordinates are in the poster view's own
        // space, because the event is sent straight to it.
        poster.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // A tap is a down and an up at one point, followed by settle() so the selection's
        // broadcast and the tool panel's animation complete.
        settle();
    }

    private TextLabel selectWord() {
        TextLabel word = (TextLabel) poster.poster.cells.get(1);
        // Taps the label at its x, y, which the tests use as the point that selects it.
        tap(word.x, word.y);
        return word;
    }

    /** Draws the poster view as the screen does (the selection frame and its handle points). */
    private void draw() {
        // Tests call this after a move or rotation and before reading the handle points, so those
        // points come from a frame drawn with the current state.
        poster.draw(new Canvas(Bitmap.createBitmap(poster.getWidth(), poster.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private void clickItem(int listId, int position, int clickId) {
        // Only rows that are laid out have view holders; scrolling and settling first makes
        // findViewHolderForAdapterPosition return a row for far positions.
        RecyclerView list = editor.frameTool.findViewById(listId);
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(clickId).performClick();
        settle();
    }

    private void slide(int sliderId, int value) {
        ((Slider) editor.frameTool.findViewById(sliderId)).setValue(value, false);
        settle();
    }

    private MaterialDialog dialog() {
        // Returns the latest dialog shown anywhere, cast to MaterialDialog, so it is only reliable
        // right after the action that opens the wanted dialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text is exactly this string; it
     * finds a snackbar message in the coordinator without knowing the message view's id.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void tapAtWordCentreSelectsItAndOpensTheWordTools() {
        openEditor();
        Application app = RuntimeEnvironment.getApplication();
        // Broadcasts are counted before selecting, so the check below can see that a new one was
        // sent.
        int before = shadowOf(app).getBroadcastIntents().size();
        selectWord();
        assertEquals(1, poster.selectedIndex);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast after the selection must be update_settings.
        assertEquals("update_settings", sent.get(sent.size() - 1).getAction());
        assertTrue(sent.size() > before);
        assertTrue(editor.isToolPanelShown);
        // A translation of 0 means the panel has slid fully in; llText shown and llElementType
        // hidden mark the word's tool set.
        assertEquals(0f, editor.llToolPanel.getTranslationY(), 0f);
        assertEquals(View.VISIBLE, editor.llText.getVisibility());
        assertEquals(View.GONE, editor.llElementType.getVisibility());
    }

    @Test
    public void dragMovesAndHandlesRotateToggleAndClose() {
        openEditor();
        TextLabel word = selectWord();
        Point start = new Point(word.x, word.y);
        touch(MotionEvent.ACTION_DOWN, start.x, start.y);
        // A drag of (+20,+10) from the label's point moves that point by exactly the same amount.
        touch(MotionEvent.ACTION_MOVE, start.x + 20, start.y + 10);
        touch(MotionEvent.ACTION_UP, start.x + 20, start.y + 10);
        settle();
        RotatedShape moved = poster.poster.cells.get(1);
        assertEquals(new Point(start.x + 20, start.y + 10), new Point(moved.x, moved.y));

        draw();
        Point settings = poster.bottomRightHandle;
        // The bottom-right handle toggles the tool panel: the first tap hides it and the second
        // shows it again, while the selection is kept.
        tap(settings.x, settings.y);
        assertFalse(editor.isToolPanelShown);
        tap(settings.x, settings.y);
        assertTrue(editor.isToolPanelShown);

        float rotation = moved.rotation;
        Point rotate = poster.topLeftHandle;
        // Dragging the top-left handle down and slightly right must lower the rotation by more
        // than one degree, so a drag in this direction gives a negative turn.
        touch(MotionEvent.ACTION_DOWN, rotate.x, rotate.y);
        touch(MotionEvent.ACTION_MOVE, rotate.x, rotate.y + 15);
        touch(MotionEvent.ACTION_MOVE, rotate.x + 3, rotate.y + 30);
        touch(MotionEvent.ACTION_UP, rotate.x + 3, rotate.y + 30);
        settle();
        assertTrue(poster.poster.cells.get(1).rotation < rotation - 1);

        draw();
        // Drawn again so the top-right handle follows the moved and rotated frame; tapping it
        // clears the selection to -1 and hides the panel.
        Point close = poster.topRightHandle;
        tap(close.x, close.y);
        assertEquals(-1, poster.selectedIndex);
        assertFalse(editor.isToolPanelShown);
    }

    @Test
    public void colourRowsPaintTheWord() {
        openEditor();
        selectWord();
        click(R.id.ll_text_color);
        // Row 3 of the base palette paints the word with HEX_COLORS[3] and fills the tint row,
        // where the base colour sits at index 5; tint row 8 then paints the shade stored at that
        // index.
        clickItem(R.id.rcv_color, 3, R.id.ripple_color);
        String base = LookupTables.HEX_COLORS[3];
        assertEquals(Color.parseColor("#" + base), ((TextLabel) poster.poster.cells.get(1)).textColor);
        List<NamedFlag> shades = editor.colorTintAdapter.colors;
        assertEquals(base, shades.get(5).name);
        clickItem(R.id.rcv_color_tint, 8, R.id.ripple_color);
        assertEquals(Color.parseColor("#" + shades.get(8).name), ((TextLabel) poster.poster.cells.get(1)).textColor);
    }

    @Test
    public void customColourDialogReadsSixAndEightHexDigits() {
        openEditor();
        selectWord();
        click(R.id.ll_text_color);
        editor.frameTool.findViewById(R.id.rp_pipette).performClick();
        settle();
        MaterialDialog dialog = dialog();
        EditText hex = (EditText) dialog.findViewById(R.id.et_color_hex);
        // The field is clicked and focused before typing, as a user would do.
        hex.performClick();
        hex.requestFocus();
        hex.setText("336699");
        settle();
        // Six digits mean full alpha: 336699 reads back as ff336699 across the four sliders.
        assertEquals(Color.parseColor("#ff336699"), Color.argb(editor.s_alpha.getValue(), editor.s_red.getValue(), editor.s_green.getValue(), editor.s_blue.getValue()));
        hex.setText("80112233");
        settle();
        // Five digits is neither six nor eight, so the sliders keep the value from 80112233, with
        // alpha 0x80 and blue 0x33.
        hex.setText("12345");
        settle();
        assertEquals(0x80, editor.s_alpha.getValue());
        assertEquals(0x33, editor.s_blue.getValue());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        // The positive button applies the colour held by the sliders, 0x80112233, to the word.
        assertEquals(0x80112233, ((TextLabel) poster.poster.cells.get(1)).textColor);
    }

    @Test
    public void wordToolsChangeTheWord() {
        openEditor();
        selectWord();
        click(R.id.ll_text);
        ((EditText) editor.frameTool.findViewById(R.id.et)).setText("Hello");
        settle();
        assertEquals("Hello", poster.getCheckWordText());

        click(R.id.ll_text_font);
        RecyclerView fonts = editor.frameTool.findViewById(R.id.rcv_font);
        // findSelectedIndex gives the current font's row; choosing row 1 when the current row is
        // 0, and row 0 otherwise, always picks a different font.
        int current = ((app.poster.adapter.FontAdapter) fonts.getAdapter()).findSelectedIndex();
        assertTrue(current >= 0);
        clickItem(R.id.rcv_font, current == 0 ? 1 : 0, R.id.ripple_font);
        assertEquals(((app.poster.adapter.FontAdapter) fonts.getAdapter()).items.get(current == 0 ? 1 : 0).title, poster.getCheckWordFont());

        click(R.id.ll_text_shadow);
        clickItem(R.id.rcv_color, 5, R.id.ripple_color);
        slide(R.id.slider_shadow_radius, 3);
        slide(R.id.slider_shadow_x, 2);
        slide(R.id.slider_shadow_y, -1);
        // The shadow reads back as radius, x, y and colour: 3, 2, -1 and HEX_COLORS[5].
        assertEquals(java.util.Arrays.toString(new int[]{3, 2, -1, Color.parseColor("#" + LookupTables.HEX_COLORS[5])}), java.util.Arrays.toString(poster.getCheckWordShadow()));

        click(R.id.ll_size);
        slide(R.id.slider, 22);
        assertEquals(22, poster.getCheckElementSize());

        click(R.id.ll_word_type);
        clickItem(R.id.rcv_bg_type, 4, R.id.ripple_bg_type);
        slide(R.id.slider_padding, 15);
        // Row 4 of the word-type list reads back as background type 10, and a padding slider value
        // of 15 reads back as a coefficient of 1.5.
        assertEquals(10, poster.getCheckElementBgType());
        assertEquals(1.5f, poster.getCheckElementPaddingCoof(), 0f);

        click(R.id.ll_border);
        slide(R.id.slider_border_width, 4);
        clickItem(R.id.rcv_color, 2, R.id.ripple_color);
        assertEquals(4, poster.getCheckWordBorderWidth());
        // Palette row 2 reads back as Color.RED for the border colour.
        assertEquals(Color.RED, poster.getCheckElementBorderColor());
        // Size and word type rebuilt the word; its shadow's x offset is kept, not replaced by y.
        assertEquals(2, poster.getCheckWordShadow()[1]);
    }

    @Test
    public void elementBackgroundAndBorderTools() {
        openEditor();
        RotatedShape top = poster.poster.cells.get(0);
        tap(top.x, top.y);
        // Tapping cell 0 reports -6, the code for a non-word element; the tests below get -3 for
        // the poster's left edge and -2 for its background.
        assertEquals(-6, poster.getCheckObject());
        click(R.id.ll_element_type);
        clickItem(R.id.rcv_element_group, 2, R.id.ripple_bg_type);
        clickItem(R.id.rcv_element_type, 1, R.id.ripple_bg_type);
        // Group row 2 followed by type row 1 gives the element shape type 3001.
        assertEquals(3001, ((CornerShape) poster.poster.cells.get(0)).shapeType);
        click(R.id.ll_color_1);
        clickItem(R.id.rcv_color, 4, R.id.ripple_color);
        assertEquals(Color.parseColor("#" + LookupTables.HEX_COLORS[4]), poster.getCheckElementBgColor());

        // x = 1 at half the view's height reports -3, so the border tools apply.
        tap(1, poster.getHeight() / 2);
        assertEquals(-3, poster.getCheckObject());
        click(R.id.ll_border_type);
        clickItem(R.id.rcv_poster_border_type, 3, R.id.ripple_border_type);
        click(R.id.ll_color_1);
        clickItem(R.id.rcv_color, 2, R.id.ripple_color);
        click(R.id.ll_color_2);
        clickItem(R.id.rcv_color, 5, R.id.ripple_color);
        click(R.id.ll_size);
        slide(R.id.slider, 20);
        // Border type row 3 is stored as 3; colours 1 and 2 fill slots [0] and [1] of
        // getPosterBorderColor, and the size slider's 20 becomes borderWidth 20.
        assertEquals(3, poster.poster.borderType);
        assertEquals(Color.RED, poster.getPosterBorderColor()[0]);
        assertEquals(Color.parseColor("#" + LookupTables.HEX_COLORS[5]), poster.getPosterBorderColor()[1]);
        assertEquals(20, poster.poster.borderWidth);

        tap(21, 21);
        // With borderWidth set to 20, the point (21,21) reports -2, the background.
        assertEquals(-2, poster.getCheckObject());
        click(R.id.ll_bg_texture);
        clickItem(R.id.rcv_bg_texture, 4, R.id.ripple_bg_texture);
        click(R.id.ll_color_1);
        clickItem(R.id.rcv_color, 4, R.id.ripple_color);
        // Texture row 4 is stored as bgType 3, and colour 1 becomes the background colour.
        assertEquals(3, poster.poster.bgType);
        assertEquals(Color.parseColor("#" + LookupTables.HEX_COLORS[4]), poster.getPosterBgColor());
    }

    @Test
    public void deleteRemovesTheSelectedWord() {
        openEditor();
        TextLabel word = selectWord();
        int count = poster.poster.cells.size();
        click(R.id.ll_delete);
        // ll_delete opens the delete tool; its btn_delete removes the word, clears the selection
        // and hides the panel.
        editor.frameTool.findViewById(R.id.btn_delete).performClick();
        settle();
        assertEquals(count - 1, poster.poster.cells.size());
        assertFalse(poster.poster.cells.contains(word));
        assertEquals(-1, poster.selectedIndex);
        assertFalse(editor.isToolPanelShown);
    }

    @Test
    public void addWordAddElementAndRefreshButtons() {
        openEditor();
        int count = poster.poster.cells.size();
        activity.fabAddWord.performClick();
        settle();
        // Empty text is refused: no cell is added and the not_empty message appears somewhere in
        // coordinatorLayout.
        dialog().getInputEditText().setText("");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals(count, poster.poster.cells.size());
        assertTrue(showsText(activity.coordinatorLayout, activity.getString(R.string.not_empty)));

        activity.fabAddWord.performClick();
        settle();
        dialog().getInputEditText().setText("Fresh");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals(count + 1, poster.poster.cells.size());
        // The new word is appended at index count, selected, and its tool panel is opened.
        assertEquals(count, poster.selectedIndex);
        assertEquals("Fresh", poster.getCheckWordText());
        assertTrue(editor.isToolPanelShown);

        // Adding an element appends a further cell and selects it, which reports -6.
        activity.fabAddElement.performClick();
        settle();
        assertEquals(count + 2, poster.poster.cells.size());
        assertEquals(-6, poster.getCheckObject());

        // Refresh builds a new CellSpec, clears the selection and hides the panel; assertNotSame
        // compares object identity, not content.
        CellSpec before = poster.poster;
        activity.fabRefresh.performClick();
        settle();
        assertFalse(editor.isToolPanelShown);
        assertNotSame(before, poster.poster);
        assertEquals(-1, poster.selectedIndex);
    }

    @Test
    public void backAsksAndCloseReturnsToTheOptions() {
        openEditor();
        // Back asks with close_poster: the negative button keeps the editor, and the positive one
        // returns to PosterFragment.
        activity.onBackPressed();
        settle();
        assertEquals(activity.getString(R.string.close_poster), dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof DrawPosterFragment);

        activity.onBackPressed();
        settle();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof PosterFragment);
        assertEquals(0f, activity.appBarLayout.getTranslationY(), 0f);
        // After returning, the app bar is back in place and buttonsLayout is pushed off to the
        // right by its width plus its right margin.
        int hidden = activity.buttonsLayout.getWidth() + ((CoordinatorLayout.LayoutParams) activity.buttonsLayout.getLayoutParams()).rightMargin;
        assertEquals(hidden, activity.buttonsLayout.getTranslationX(), 0f);
    }

    @Test
    public void toolPanelButtonSetsPerObjectAndToolToggling() {
        openEditor();
        // The order of the buttons fixes the digit positions in expected, where 1 means VISIBLE.
        int[] buttons = {R.id.ll_text, R.id.ll_text_color, R.id.ll_text_font, R.id.ll_text_shadow, R.id.ll_size, R.id.ll_word_type,
                R.id.ll_element_type, R.id.ll_bg_texture, R.id.ll_border_type, R.id.ll_color_1, R.id.ll_color_2, R.id.ll_border, R.id.ll_delete};
        // Cells 0 and 1, then -2 and -3 for the background and the border. For cell 0,
        // "0000101001001" shows ll_size, ll_element_type, ll_color_1 and ll_delete.
        int[] objects = {0, -2, -3, 1};
        String[] expected = {"0000101001001", "0000000101000", "0000100011100", "1111110001011"};
        for (int i = 0; i < objects.length; i++) {
            poster.selectedIndex = objects[i];
            // selectedIndex is set directly, and the static showToolPanel rebuilds the button set
            // without any touch.
            DrawPosterFragment.showToolPanel(editor);
            StringBuilder shown = new StringBuilder();
            for (int id : buttons) {
                shown.append(activity.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
            }
            assertEquals("object " + poster.getCheckObject(), expected[i], shown.toString());
        }

        // selectTool(4) puts the size tool, which has a slider, into frameTool; selecting 0
        // replaces it with the text tool and its et field; selecting 0 again toggles it off,
        // leaving currentTool at -1 and frameTool empty.
        editor.selectTool(4);
        assertEquals(4, editor.currentTool);
        assertTrue(editor.frameTool.findViewById(R.id.slider) != null);
        editor.selectTool(0);
        assertEquals(0, editor.currentTool);
        assertTrue(editor.frameTool.findViewById(R.id.slider) == null && editor.frameTool.findViewById(R.id.et) != null);
        editor.selectTool(0);
        assertEquals(-1, editor.currentTool);
        assertEquals(0, editor.frameTool.getChildCount());
    }

    @Test
    public void colourShadesAndHexFormatting() {
        // The fragment is never attached, so these helpers must work without views.
        DrawPosterFragment fragment = new DrawPosterFragment();
        // White gives 6 shades with itself first, and black gives 6 with itself last. Other
        // colours give 11 with the base at index 5, running from ff7f7f to 7f0000 for FF0000; new
        // shades are lower case, while the base keeps the case it was given.
        List<NamedFlag> white = fragment.buildColorShades("FFFFFF");
        List<NamedFlag> black = fragment.buildColorShades("000000");
        List<NamedFlag> red = fragment.buildColorShades("FF0000");
        assertEquals(6, white.size());
        assertEquals("FFFFFF", white.get(0).name);
        assertEquals(6, black.size());
        assertEquals("000000", black.get(5).name);
        assertEquals(11, red.size());
        assertEquals("FF0000", red.get(5).name);
        assertEquals("ff7f7f", red.get(0).name);
        assertEquals("7f0000", red.get(10).name);

        // Each channel is written as two lower-case hex digits, so 255, 0, 128, 10 become ff, 00,
        // 80, 0a.
        assertEquals("ff00800a", fragment.formatArgbHex(255, 0, 128, 10));
        // padHexDigit adds a leading zero to a single digit and leaves a two-digit string as it
        // is.
        assertEquals("0a", fragment.padHexDigit("a"));
        assertEquals("ab", fragment.padHexDigit("ab"));
    }
}
