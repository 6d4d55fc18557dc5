/*
 * Drives the poster editing screen. It places a PosterEditView in the layout, builds the poster's
 * word list from preferences or the activity's string list, and starts generation half a second
 * after the view is created. A broadcast receiver, registered in onResume and removed in onPause,
 * turns actions into tool-panel slides and into calls that set colors, fonts, shapes, borders and
 * backgrounds on the poster view. Tool buttons route through selectTool, which inflates one
 * settings panel into frameTool, and color choices travel as hex strings to applyColorByTool.
 * Methods reach the host through the static mainActivity set in onAttach.
 */
package app.poster.draw;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.poster.adapter.WordBgTypeAdapter;
import app.poster.adapter.ColorAdapter;
import app.poster.adapter.BgTypeAdapter;
import app.poster.adapter.FontAdapter;
import app.poster.adapter.PosterBgAdapter;
import app.poster.adapter.PosterBorderAdapter;
import app.ads.LookupTables;
import app.layout.NamedValue;
import app.state.TitledFlag;
import app.state.IndexedFlag;
import app.state.NamedFlag;
import app.poster.editor.PosterEditView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.activity.MainActivity;
import com.zenlavo.auto.postergenerator.activity.ShareImageActivity;
import com.zenlavo.auto.postergenerator.crop.CropActivity;
import com.rey.material.widget.Slider;

import app.graphics.BitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DrawPosterFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and shared by all instances and by SavePosterTask. Nearly every method
     * dereferences it, so a host must be attached before views are built or broadcasts arrive.
     */
    public static MainActivity mainActivity;
    /**
     * The four ARGB sliders of the most recent custom color dialog. Its positive button and hex
     * text watcher read these fields back, so opening another dialog rebinds them.
     */
    public Slider s_alpha;
    public Slider s_blue;
    public Slider s_green;
    public Slider s_red;
    public TextView tvColor1;
    /**
     * Adapter of the shade row in the color panel that is open now. updateToolColor replaces its
     * colors, so it must point at the open panel's row.
     */
    public ColorAdapter colorTintAdapter;
    /**
     * Element-type list of the panel built by selectTool case 6. The set_element_group action
     * refills it for the chosen group.
     */
    public BgTypeAdapter elementTypeAdapter;
    public FrameLayout frameTool;
    public HorizontalScrollView hsv_tool;
    public PosterEditView posterView;
    public ImageView ivBorder;
    public ImageView ivColor1;
    public ImageView ivColor2;
    public ImageView ivTextColor;
    public LinearLayout llBgTexture;
    public LinearLayout llBorder;
    public LinearLayout llBorderType;
    public LinearLayout llClose;
    public LinearLayout llColor1;
    public LinearLayout llColor2;
    public LinearLayout llDelete;
    public LinearLayout llElementType;
    public LinearLayout llSize;
    public LinearLayout llText;
    public LinearLayout llTextColor;
    public LinearLayout llTextFont;
    public LinearLayout llTextShadow;
    public LinearLayout llToolPanel;
    public LinearLayout llWordType;
    /**
     * Shade row of the open color panel. showColorPicker and selectTool cases 3 and 10 reassign
     * it, and updateToolColor makes it visible.
     */
    public RecyclerView rcvColorTint;
    public RecyclerView rcvElementType;
    /**
     * Each onResume replaces this with a new receiver, and onPause unregisters it.
     */
    public BroadcastReceiver receiver;
    /**
     * Main-thread handler that carries the delayed first refresh posted in onViewCreated.
     */
    public final Handler handler = new Handler();
    /**
     * Overwritten in onCreate from the theme_random argument. When true, refreshPoster ignores the
     * activity's string list and builds words from the poster_text preference.
     */
    public boolean isRandomTheme = true;
    /**
     * Overwritten in onCreate from theme_id, where getInt yields 0 if the key is absent. Passed to
     * startGeneration on each refresh.
     */
    public int themeId = -1;
    /**
     * Tool whose settings are shown in the tool frame, or -1 when none is open.
     */
    public int currentTool = -1;
    /**
     * True from showToolPanel until hideToolPanelAnimated. The show_settings action toggles on it.
     */
    public boolean isToolPanelShown = false;

    /**
     * The forwarders for the _tint actions apply a shade through the matching apply method without
     * rebuilding the shade row, unlike updateToolColor. The row the shade was picked from
     * therefore stays as it was.
     */
    public static void tintPosterBorderColor2(DrawPosterFragment drawPosterFragment, String str) {
        drawPosterFragment.applyPosterBorderColor2(str);
    }

    public static void tintPosterBgColor(DrawPosterFragment drawPosterFragment, String str) {
        drawPosterFragment.applyPosterBgColor(str);
    }

    public static void tintWordTextColor(DrawPosterFragment drawPosterFragment, String str) {
        drawPosterFragment.applyWordTextColor(str);
    }

    public static void tintWordShadowColor(DrawPosterFragment drawPosterFragment, String str) {
        drawPosterFragment.applyWordShadowColor(str);
    }

    public static void tintElementBgColor(DrawPosterFragment drawPosterFragment, String str) {
        drawPosterFragment.applyElementBgColor(str);
    }

    public static void tintElementBorderColor(DrawPosterFragment drawPosterFragment, String str) {
        drawPosterFragment.applyElementBorderColor(str);
    }

    public static void tintPosterBorderColor1(DrawPosterFragment drawPosterFragment, String str) {
        drawPosterFragment.applyPosterBorderColor1(str);
    }

    @Override
    public void onDestroyView() {
        // The activity's fabs are wired to this fragment in onViewCreated and exposed with
        // showButtons, so they are hidden when this view goes away.
        mainActivity.hideButtons(0);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must be paired with the registration in onResume, because unregistering a receiver that is not
        // registered throws IllegalArgumentException. Clearing both handlers drops the delayed
        // first refresh and any pending posterView work.
        mainActivity.unregisterReceiver(this.receiver);
        this.handler.removeCallbacksAndMessages(null);
        this.posterView.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver below dispatches on these actions. An action that is not added here never
        // reaches onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("show_settings");
        intentFilter.addAction("update_settings");
        intentFilter.addAction("hide_settings");
        intentFilter.addAction("set_word_text_color");
        intentFilter.addAction("set_word_text_color_tint");
        intentFilter.addAction("set_word_shadow_color");
        intentFilter.addAction("set_word_shadow_color_tint");
        intentFilter.addAction("set_element_bg_color");
        intentFilter.addAction("set_element_bg_color_tint");
        intentFilter.addAction("set_element_border_color");
        intentFilter.addAction("set_element_border_color_tint");
        intentFilter.addAction("set_poster_border_color_1");
        intentFilter.addAction("set_poster_border_color_tint_1");
        intentFilter.addAction("set_poster_border_color_2");
        intentFilter.addAction("set_poster_border_color_tint_2");
        intentFilter.addAction("set_poster_bg_color");
        intentFilter.addAction("set_poster_bg_color_tint");
        intentFilter.addAction("set_font");
        intentFilter.addAction("set_word_bg_type");
        intentFilter.addAction("set_element_group");
        intentFilter.addAction("set_element_type");
        intentFilter.addAction("set_poster_border_type");
        intentFilter.addAction("set_poster_bg_texture");
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // show_settings toggles the panel. update_settings always shows it again,
                // rebuilding the button set for the object checked now, and hide_settings slides
                // it away over 500 ms.
                if (intent.getAction().equals("show_settings")) {
                    if (DrawPosterFragment.this.isToolPanelShown) {
                        DrawPosterFragment.this.hideToolPanelAnimated(500);
                    } else {
                        DrawPosterFragment.showToolPanel(DrawPosterFragment.this);
                    }
                } else if (intent.getAction().equals("update_settings")) {
                    DrawPosterFragment.showToolPanel(DrawPosterFragment.this);
                } else if (intent.getAction().equals("hide_settings")) {
                    DrawPosterFragment.hideToolPanelAnimated(DrawPosterFragment.this, 500);
                } else if (intent.getAction().equals("set_word_text_color")) {
                    // Plain color actions pass an even tool code to updateToolColor, which
                    // rebuilds the shade row around the picked color and applies it. The matching
                    // _tint actions apply a shade directly. Codes are 0 word text, 2 shadow, 4
                    // element background, 6 element border, 8 and 10 the two poster border colors,
                    // and 12 poster background.
                    DrawPosterFragment.updateToolColor(DrawPosterFragment.this, 0, intent.getStringExtra("color"));
                } else if (intent.getAction().equals("set_word_text_color_tint")) {
                    DrawPosterFragment.tintWordTextColor(DrawPosterFragment.this, intent.getStringExtra("color"));
                } else if (intent.getAction().equals("set_word_shadow_color")) {
                    DrawPosterFragment.updateToolColor(DrawPosterFragment.this, 2, intent.getStringExtra("color"));
                } else if (intent.getAction().equals("set_word_shadow_color_tint")) {
                    DrawPosterFragment.tintWordShadowColor(DrawPosterFragment.this, intent.getStringExtra("color"));
                } else if (intent.getAction().equals("set_element_bg_color")) {
                    DrawPosterFragment.updateToolColor(DrawPosterFragment.this, 4, intent.getStringExtra("color"));
                } else if (intent.getAction().equals("set_element_bg_color_tint")) {
                    DrawPosterFragment.tintElementBgColor(DrawPosterFragment.this, intent.getStringExtra("color"));
                } else if (intent.getAction().equals("set_element_border_color")) {
                    DrawPosterFragment.updateToolColor(DrawPosterFragment.this, 6, intent.getStringExtra("color"));
                } else if (intent.getAction().equals("set_element_border_color_tint")) {
                    DrawPosterFragment.tintElementBorderColor(DrawPosterFragment.this, intent.getStringExtra("color"));
                } else if (intent.getAction().equals("set_poster_border_color_1")) {
                    DrawPosterFragment.updateToolColor(DrawPosterFragment.this, 8, intent.getStringExtra("color"));
                } else if (intent.getAction().equals("set_poster_border_color_tint_1")) {
                    DrawPosterFragment.tintPosterBorderColor1(DrawPosterFragment.this, intent.getStringExtra("color"));
                } else if (intent.getAction().equals("set_poster_border_color_2")) {
                    DrawPosterFragment.updateToolColor(DrawPosterFragment.this, 10, intent.getStringExtra("color"));
                } else if (intent.getAction().equals("set_poster_border_color_tint_2")) {
                    DrawPosterFragment.tintPosterBorderColor2(DrawPosterFragment.this, intent.getStringExtra("color"));
                } else if (intent.getAction().equals("set_poster_bg_color")) {
                    DrawPosterFragment.updateToolColor(DrawPosterFragment.this, 12, intent.getStringExtra("color"));
                } else if (intent.getAction().equals("set_poster_bg_color_tint")) {
                    DrawPosterFragment.tintPosterBgColor(DrawPosterFragment.this, intent.getStringExtra("color"));
                } else if (intent.getAction().equals("set_font")) {
                    DrawPosterFragment.this.posterView.setElementFont(intent.getStringExtra("font"));
                } else if (intent.getAction().equals("set_word_bg_type")) {
                    // set_word_bg_type and set_element_type both end in setElementShape with the
                    // bg_type extra, which defaults to 0 when absent.
                    DrawPosterFragment.this.posterView.setElementShape(intent.getIntExtra("bg_type", 0));
                } else if (intent.getAction().equals("set_element_group")) {
                    // Relies on the element-type panel from selectTool case 6, which assigns
                    // rcvElementType and elementTypeAdapter. The chosen group id becomes the key
                    // for buildBgTypeItems, and the adapter's list is swapped in place and then
                    // redrawn.
                    int group = intent.getIntExtra("bg_type", 0);
                    DrawPosterFragment.this.rcvElementType.setVisibility(0);
                    BgTypeAdapter adapter = DrawPosterFragment.this.elementTypeAdapter;
                    adapter.items = DrawPosterFragment.this.buildBgTypeItems(group);
                    adapter.notifyDataSetChanged();
                } else if (intent.getAction().equals("set_element_type")) {
                    DrawPosterFragment.this.posterView.setElementShape(intent.getIntExtra("bg_type", 0));
                } else if (intent.getAction().equals("set_poster_border_type")) {
                    DrawPosterFragment.this.posterView.setPosterBorderType(intent.getIntExtra("border_type", 0));
                } else if (intent.getAction().equals("set_poster_bg_texture")) {
                    // A bg_type of -1 starts the gallery pick and crop flow. Any other value is
                    // set directly as the poster background type.
                    DrawPosterFragment.openImagePicker(DrawPosterFragment.this, intent.getIntExtra("bg_type", 0));
                }
            }
        };
        // From API 33, a receiver registered on a context must declare whether it is exported, and
        // RECEIVER_NOT_EXPORTED limits it to this app's broadcasts. The filter is passed as a copy
        // built from the one above.
        if (Build.VERSION.SDK_INT >= 33) {
            mainActivity.registerReceiver(this.receiver, new IntentFilter(intentFilter), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mainActivity.registerReceiver(this.receiver, new IntentFilter(intentFilter));
        }
        // The panel's height is only known after layout. The first layout pass therefore hides the
        // panel with a zero-length slide down by its own height, and the listener then removes
        // itself so this runs once per resume.
        this.llToolPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                DrawPosterFragment.hideToolPanelAnimated(DrawPosterFragment.this, 0);
                int sdkInt = Build.VERSION.SDK_INT;
                DrawPosterFragment.this.llToolPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public final boolean lacksStoragePermission() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Compares against PERMISSION_GRANTED (0), so true means write access to external storage
        // is not granted. openImagePicker then requests it with code 0 before picking.
        return ContextCompat.checkSelfPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0;
    }

    public final Intent createPickImageIntent() {
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Returns null when no installed app handles ACTION_PICK on the external images
        // collection, and callers then skip the picker.
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            return null;
        }
        return intent;
    }

    public void refreshPoster() {
        // The generating dialog is shown first, then the word list is chosen. Random-theme mode
        // always uses the poster_text preference. A fixed theme uses the activity's stringList,
        // with each entry marked 0 and the poster_sign preference appended as 1 when it is
        // non-empty. A null or empty list, or any NullPointerException in that branch, falls back
        // to the preference text.
        mainActivity.showGeneratingDialog();
        List<NamedValue> items;
        if (this.isRandomTheme) {
            items = this.buildPosterItems();
        } else {
            try {
                if (mainActivity.stringList != null && mainActivity.stringList.size() != 0) {
                    ArrayList<NamedValue> words = new ArrayList<>();
                    items = words;
                    String sign = mainActivity.preferences.getString("poster_sign", "");
                    for (String word : mainActivity.stringList) {
                        words.add(new NamedValue(word, 0));
                    }
                    if (!sign.isEmpty()) {
                        words.add(new NamedValue(sign, 1));
                    }
                } else {
                    items = this.buildPosterItems();
                }
            } catch (NullPointerException unused) {
                items = this.buildPosterItems();
            }
        }
        // An empty list skips generation and leaves the current poster in place.
        if (items != null && items.size() != 0) {
            this.posterView.startGeneration(items, this.themeId);
        }
    }

    /**
     * One unflagged entry per palette color, in LookupTables.HEX_COLORS order.
     */
    public final List<NamedFlag> buildColorItems() {
        ArrayList<NamedFlag> arrayList = new ArrayList<>();
        for (String str : LookupTables.HEX_COLORS) {
            arrayList.add(new NamedFlag(str, false));
        }
        return arrayList;
    }

    /**
     * Turns the poster_text preference into at most 5 words, or 8 when poster_size is 1, followed
     * by the poster_sign preference when it is non-empty. Words are marked 0 and the sign 1 in
     * their NamedValue entries.
     */
    public final List<NamedValue> buildPosterItems() {
        String string = mainActivity.preferences.getString("poster_text", "");
        String sign = mainActivity.preferences.getString("poster_sign", "");
        Log.e("poster_sign", "" + sign);
        // Each replacement pair is applied until its key no longer occurs, because one replace
        // pass can leave new matches. For example, a two-space key with a one-space value turns
        // four spaces into two and then into one.
        for (CharSequence[] keyValues : LookupTables.replacements) {
            CharSequence key = keyValues[0];
            CharSequence value = keyValues[1];
            while (string.contains(key)) {
                string = string.replace(key, value);
            }
        }
        // Drops one leading space so that split(" ") does not start the list with an empty word.
        if (string.length() > 0 && string.charAt(0) == ' ') {
            string = string.substring(1);
        }
        List<String> words = new ArrayList<>();
        Collections.addAll(words, string.split(" "));
        int maxWords = mainActivity.preferences.getInt("poster_size", 0) == 1 ? 8 : 5;
        // Merge the shortest neighbouring pair (from a random start) until the word count fits
        while (words.size() > maxWords) {
            // start lies in 0..size-2, so the pair (start, start+1) always exists, and pairs
            // before start are never considered. A word equal to "-" never starts a merge but can
            // be the second word of one. Ties keep the earliest pair because the comparison is
            // strict, and if no pair qualifies, mergeIndex stays 0 and the first two words merge.
            // Example with max 5: [a, bb, c, dddd, e, ff] with start 2 gives sums 5, 5, 3, so "e"
            // and "ff" become "e ff".
            int start = new Random().nextInt(words.size() - 1);
            int mergeIndex = 0;
            int minLength = 1000;
            for (int i = start; i < words.size() - 1; i++) {
                if (!words.get(i).equals("-")) {
                    int pairLength = words.get(i).length() + words.get(i + 1).length();
                    if (pairLength < minLength) {
                        mergeIndex = i;
                        minLength = pairLength;
                    }
                }
            }
            words.set(mergeIndex, words.get(mergeIndex) + " " + words.get(mergeIndex + 1));
            // Each pass removes one word, so the loop runs exactly size minus maxWords times.
            words.remove(mergeIndex + 1);
        }
        ArrayList<NamedValue> elements = new ArrayList<>();
        for (String word : words) {
            elements.add(new NamedValue(word, 0));
        }
        if (!sign.isEmpty()) {
            elements.add(new NamedValue(sign, 1));
        }
        return elements;
    }

    public final void clearToolPanel() {
        // Emptying the settings area and resetting currentTool to -1 means the next tap on any
        // tool button opens that tool instead of toggling it closed.
        this.frameTool.removeAllViews();
        this.currentTool = -1;
    }

    public void showCloseDialog() {
        // Only the positive button acts, calling showAppBar on the activity. The dialog is built
        // first but shown only while the activity is alive, because showing a dialog on a
        // finishing or destroyed activity's window fails. isDestroyed is checked from API 17.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mainActivity);
        builder.title(R.string.attention);
        builder.content(R.string.close_poster);
        builder.theme(Theme.DARK);
        builder.positiveText(R.string.close_);
        builder.negativeText(R.string.cancel_);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                DrawPosterFragment.mainActivity.showAppBar();
            }
        });
        Activity activity = mainActivity;
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && mainActivity.isDestroyed()) {
            return;
        }
        builder.show();
    }

    public final void applyPosterBorderColor2(String str) {
        // str is hex without the leading #, as Color.parseColor accepts: six digits RRGGBB or
        // eight AARRGGBB. For example, "FF0000" parses to -65536. Any other text makes parseColor
        // throw IllegalArgumentException, which is not caught here.
        int parseColor = Color.parseColor("#" + str);
        this.ivColor2.setColorFilter(parseColor);
        this.posterView.setPosterBorderSecondaryColor(parseColor);
    }

    public final void applyWordShadowColor(String str) {
        // Unlike the other apply methods, this one tints no preview swatch, because showToolPanel
        // gives the shadow tool no color icon.
        this.posterView.setElementShadowColor(Color.parseColor("#" + str));
    }

    public final void applyWordTextColor(String str) {
        // Keeps the text-color button's icon in step with the color applied to the checked word.
        int parseColor = Color.parseColor("#" + str);
        this.ivTextColor.setColorFilter(parseColor);
        this.posterView.setElementTextColor(parseColor);
    }

    @Override
    public void onClick(View view) {
        // One listener serves the tool-panel buttons and the activity's four fabs. Tool buttons
        // map to selectTool codes: text 0, text color 1, font 2, shadow 3, size 4, word type 5,
        // element type 6, border type 7, color 1 to 8, color 2 to 9, border 10, delete 11,
        // background texture 12.
        switch (view.getId()) {
            case R.id.fab_add_element:
                this.posterView.addImageElement();
                mainActivity.fabMenu.close(true);
                return;
            case R.id.fab_add_word: {
                // Text-entry dialog for a new word, whose input goes to NonEmptyTextListener. It
                // is shown only while the activity is alive, but the fab menu closes either way.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mainActivity);
                builder.content(R.string.enter_text);
                builder.theme(Theme.DARK);
                builder.inputType(1);
                builder.negativeText(R.string.cancel_);
                String hint = getString(R.string.app_name);
                NonEmptyTextListener callback = new NonEmptyTextListener(this);
                // The app name is the prefilled text and the hint stays empty.
                builder.input("", hint, true, callback);
                if (getActivity() != null && !getActivity().isFinishing() && (Build.VERSION.SDK_INT < 17 || !getActivity().isDestroyed())) {
                    builder.show();
                }
                mainActivity.fabMenu.close(true);
                return;
            }
            case R.id.fab_refresh:
                // Hiding the panel clears any open settings once the slide ends. The word list is
                // then rebuilt and a new poster generated.
                hideToolPanelAnimated(500);
                refreshPoster();
                return;
            case R.id.fab_share: {
                int sdkInt = Build.VERSION.SDK_INT;
                // Saving needs write access to external storage. Without it, the request uses code
                // 111, and onRequestPermissionsResult starts the same save once access is granted.
                if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    requestStoragePermission(111);
                    return;
                }
                // The poster view's current previewBitmap goes to the task. A null bitmap makes
                // the task write nothing and show the error toast.
                new SavePosterTask(mainActivity, this.posterView.previewBitmap, null).execute(new Void[0]);
                return;
            }
            case R.id.ll_bg_texture: {
                int x = getLocationOnScreen(this.llBgTexture).x;
                selectTool(12);
                return;
            }
            case R.id.ll_border: {
                int x = getLocationOnScreen(this.llBorder).x;
                selectTool(10);
                return;
            }
            case R.id.ll_border_type: {
                int x = getLocationOnScreen(this.llBorderType).x;
                selectTool(7);
                return;
            }
            case R.id.ll_close:
                // ll_close does not go through selectTool; it asks the poster view to hide its
                // settings.
                this.posterView.hideSettings();
                return;
            case R.id.ll_color_1: {
                int x = getLocationOnScreen(this.llColor1).x;
                selectTool(8);
                return;
            }
            case R.id.ll_color_2: {
                int x = getLocationOnScreen(this.llColor2).x;
                selectTool(9);
                return;
            }
            case R.id.ll_delete: {
                int x = getLocationOnScreen(this.llDelete).x;
                selectTool(11);
                return;
            }
            case R.id.ll_element_type: {
                int x = getLocationOnScreen(this.llElementType).x;
                selectTool(6);
                return;
            }
            case R.id.ll_size: {
                int x = getLocationOnScreen(this.llSize).x;
                selectTool(4);
                return;
            }
            case R.id.ll_text: {
                int x = getLocationOnScreen(this.llText).x;
                selectTool(0);
                return;
            }
            case R.id.ll_text_color: {
                int x = getLocationOnScreen(this.llTextColor).x;
                selectTool(1);
                return;
            }
            case R.id.ll_text_font: {
                int x = getLocationOnScreen(this.llTextFont).x;
                selectTool(2);
                return;
            }
            case R.id.ll_text_shadow: {
                int x = getLocationOnScreen(this.llTextShadow).x;
                selectTool(3);
                return;
            }
            case R.id.ll_word_type: {
                int x = getLocationOnScreen(this.llWordType).x;
                selectTool(5);
                return;
            }
            default:
                return;
        }
    }

    public static void resetToolPanel(DrawPosterFragment drawPosterFragment) {
        drawPosterFragment.clearToolPanel();
    }

    public static void hideToolPanelAnimated(DrawPosterFragment drawPosterFragment, int i2) {
        drawPosterFragment.hideToolPanelAnimated(i2);
    }

    public final void showColorPicker(final int tool) {
        // Builds a color panel for an even tool code. It has a palette row whose taps carry that
        // code, and a shade row seeded from the first palette color whose taps carry the tint
        // code. The pipette opens the custom color dialog preloaded with the current color for the
        // code.
        this.frameTool.removeAllViews();
        View inflate = mainActivity.getLayoutInflater().inflate(R.layout.change_color, this.frameTool);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rcv_color);
        this.rcvColorTint = (RecyclerView) inflate.findViewById(R.id.rcv_color_tint);
        ((FrameLayout) inflate.findViewById(R.id.rp_pipette)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PosterEditView poster = DrawPosterFragment.this.posterView;
                // Current color per code: 0 word text, 4 element background, 8 and 10 the two
                // poster border colors, 12 poster background. Any other code starts the dialog at
                // -1, which is opaque white.
                int currentColor = tool == 0 ? poster.getCheckWordTextColor()
                        : tool == 4 ? poster.getCheckElementBgColor()
                        : tool == 8 ? poster.getPosterBorderColor()[0]
                        : tool == 10 ? poster.getPosterBorderColor()[1]
                        : tool == 12 ? poster.getPosterBgColor() : -1;
                DrawPosterFragment.showCustomColorDialog(DrawPosterFragment.this, tool, currentColor);
            }
        });
        // Orientation 0 is horizontal, as in every row this fragment builds.
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, 0, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new ColorAdapter(mainActivity, buildColorItems(), tool));
        this.rcvColorTint.setLayoutManager(new LinearLayoutManager(mainActivity, 0, false));
        this.rcvColorTint.setHasFixedSize(true);
        List<NamedFlag> shades = buildColorShades(LookupTables.HEX_COLORS[0]);
        // The tint code is one above the base for 0, 4, 8 and 10, and the only other base callers
        // pass, 12, maps to 13. For example, tool 8 gives 9 and tool 12 gives 13.
        int tintTool = tool != 0 ? tool == 4 ? 5 : tool == 8 ? 9 : tool == 10 ? 11 : 13 : 1;
        this.colorTintAdapter = new ColorAdapter(mainActivity, shades, tintTool);
        this.rcvColorTint.setAdapter(this.colorTintAdapter);
    }

    public final void applyElementBgColor(String str) {
        int parseColor = Color.parseColor("#" + str);
        // ivColor1 is shared by element background, poster background and poster border color 1.
        // showToolPanel relabels it through tvColor1 for whichever object is checked.
        this.ivColor1.setColorFilter(parseColor);
        this.posterView.setElementBgColor(parseColor);
    }

    public final void hideToolPanelAnimated(int i2) {
        // Slides the panel down by its own height over i2 ms on an accelerating curve and closes
        // the fab menu. The flag drops at once, but frameTool is cleared and the activity's
        // buttons shown only when the animation ends. Duration 0 is used on first layout so the
        // panel starts hidden.
        this.isToolPanelShown = false;
        mainActivity.fabMenu.close(true);
        this.llToolPanel.animate().translationY(this.llToolPanel.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f)).setDuration(i2)
                .setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                DrawPosterFragment.resetToolPanel(DrawPosterFragment.this);
                DrawPosterFragment.mainActivity.showButtons();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        }).start();
    }

    public final void applyPosterBgColor(String str) {
        int parseColor = Color.parseColor("#" + str);
        // Poster background color shares the ivColor1 swatch, which showToolPanel labels as plain
        // color when the background is checked.
        this.ivColor1.setColorFilter(parseColor);
        this.posterView.setPosterBgColor(parseColor);
    }

    public final void selectTool(int tool) {
        // Tapping the button of the tool that is already open clears the panel. Otherwise the code
        // is stored, and the matching settings layout replaces whatever frameTool held. Codes 1, 8
        // and 9 reuse showColorPicker. An unknown code still becomes currentTool but shows
        // nothing.
        if (tool == this.currentTool) {
            clearToolPanel();
            return;
        }
        this.currentTool = tool;
        switch (tool) {
            case 0: {
                // frameTool is emptied before each inflate because inflating with a root attaches
                // the layout and returns that root. findViewById therefore searches the whole
                // frame, and stale panels would both stay visible and match ids.
                this.frameTool.removeAllViews();
                EditText editText = (AppCompatEditText) mainActivity.getLayoutInflater().inflate(R.layout.change_text, this.frameTool).findViewById(R.id.et);
                // The field starts with the checked word's text, and WordTextWatcher receives the
                // edits.
                editText.setText(this.posterView.getCheckWordText());
                editText.addTextChangedListener(new WordTextWatcher(this));
                return;
            }
            case 1:
                showColorPicker(0);
                return;
            case 2: {
                this.frameTool.removeAllViews();
                RecyclerView recyclerView = (RecyclerView) mainActivity.getLayoutInflater().inflate(R.layout.change_font, this.frameTool).findViewById(R.id.rcv_font);
                recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, 0, false));
                recyclerView.setHasFixedSize(true);
                MainActivity activity = mainActivity;
                String checkWordFont = this.posterView.getCheckWordFont();
                ArrayList<TitledFlag> fonts = new ArrayList<>();
                try {
                    // Each file in the assets fonts folder becomes an entry, flagged when its name
                    // equals the checked word's font. An IOException leaves the list empty or
                    // partial.
                    for (String font : mainActivity.getAssets().list("fonts")) {
                        fonts.add(new TitledFlag(font, font.equals(checkWordFont)));
                    }
                } catch (IOException unused) {
                }
                FontAdapter fontAdapter = new FontAdapter(activity, fonts);
                recyclerView.setAdapter(fontAdapter);
                // Scrolls to the flagged font so the current choice is on screen. A result of -1
                // means no name matched.
                int checkedPosition = fontAdapter.findSelectedIndex();
                if (checkedPosition != -1) {
                    recyclerView.scrollToPosition(checkedPosition);
                }
                return;
            }
            case 3: {
                this.frameTool.removeAllViews();
                View inflate = mainActivity.getLayoutInflater().inflate(R.layout.change_shadow, this.frameTool);
                RecyclerView rcvColor = (RecyclerView) inflate.findViewById(R.id.rcv_color);
                this.rcvColorTint = (RecyclerView) inflate.findViewById(R.id.rcv_color_tint);
                FrameLayout pipette = (FrameLayout) inflate.findViewById(R.id.rp_pipette);
                Slider sliderRadius = (Slider) inflate.findViewById(R.id.slider_shadow_radius);
                TextView tvRadius = (TextView) inflate.findViewById(R.id.tv_shadow_radius);
                Slider sliderX = (Slider) inflate.findViewById(R.id.slider_shadow_x);
                TextView tvX = (TextView) inflate.findViewById(R.id.tv_shadow_x);
                Slider sliderY = (Slider) inflate.findViewById(R.id.slider_shadow_y);
                TextView tvY = (TextView) inflate.findViewById(R.id.tv_shadow_y);
                // Shadow values come as [radius, x, y]. Each fills a label and a slider set
                // without animation, and each slider gets its own listener holding its label.
                int[] checkWordShadow = this.posterView.getCheckWordShadow();
                pipette.setOnClickListener(new BorderColorClickListener(this));
                rcvColor.setLayoutManager(new LinearLayoutManager(mainActivity, 0, false));
                rcvColor.setHasFixedSize(true);
                // Palette taps use code 2, the shadow code in applyColorByTool, and the shade row
                // uses 3.
                rcvColor.setAdapter(new ColorAdapter(mainActivity, buildColorItems(), 2));
                this.rcvColorTint.setLayoutManager(new LinearLayoutManager(mainActivity, 0, false));
                this.rcvColorTint.setHasFixedSize(true);
                this.colorTintAdapter = new ColorAdapter(mainActivity, buildColorShades(LookupTables.HEX_COLORS[0]), 3);
                this.rcvColorTint.setAdapter(this.colorTintAdapter);
                tvRadius.setText(String.valueOf(checkWordShadow[0]));
                sliderRadius.setValue(checkWordShadow[0], false);
                sliderRadius.setOnPositionChangeListener(new RadiusSliderListener(this, tvRadius));
                tvX.setText(String.valueOf(checkWordShadow[1]));
                sliderX.setValue(checkWordShadow[1], false);
                sliderX.setOnPositionChangeListener(new WidthSliderListener(this, tvX));
                tvY.setText(String.valueOf(checkWordShadow[2]));
                sliderY.setValue(checkWordShadow[2], false);
                sliderY.setOnPositionChangeListener(new HeightSliderListener(this, tvY));
                return;
            }
            case 4: {
                this.frameTool.removeAllViews();
                // The checked element's size seeds both the label and the slider.
                int checkElementSize = this.posterView.getCheckElementSize();
                View inflate = mainActivity.getLayoutInflater().inflate(R.layout.change_text_size, this.frameTool);
                TextView tvSize = (TextView) inflate.findViewById(R.id.tv_size);
                tvSize.setText(String.valueOf(checkElementSize));
                Slider slider = (Slider) inflate.findViewById(R.id.slider);
                slider.setValue(checkElementSize, false);
                slider.setOnPositionChangeListener(new SizeSliderListener(this, tvSize));
                return;
            }
            case 5: {
                this.frameTool.removeAllViews();
                View inflate = mainActivity.getLayoutInflater().inflate(R.layout.change_word_bg_type, this.frameTool);
                RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rcv_bg_type);
                recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, 0, false));
                recyclerView.setHasFixedSize(true);
                // List key -4 feeds the word-type adapter, with entries flagged against the
                // checked element's background type. The list scrolls to the flagged entry when
                // one exists.
                WordBgTypeAdapter adapter = new WordBgTypeAdapter(mainActivity, buildBgTypeItems(-4));
                recyclerView.setAdapter(adapter);
                int checkedPosition = adapter.getCheckedPosition();
                if (checkedPosition != -1) {
                    recyclerView.scrollToPosition(checkedPosition);
                }
                Slider slider = (Slider) inflate.findViewById(R.id.slider_padding);
                TextView tvPadding = (TextView) inflate.findViewById(R.id.tv_padding);
                // The padding coefficient is scaled by 10 for the slider and shown minus 10. For
                // example, a coefficient of 1.5 sets the slider to 15 and the label to 5, and 1.25
                // gives 12.5 and a label of 2 after the int cast.
                float padding = this.posterView.getCheckElementPaddingCoof() * 10.0f;
                tvPadding.setText(String.valueOf((int) padding - 10));
                slider.setValue(padding, false);
                slider.setOnPositionChangeListener(new AlphaSliderListener(this, tvPadding));
                return;
            }
            case 6: {
                this.frameTool.removeAllViews();
                View inflate = mainActivity.getLayoutInflater().inflate(R.layout.change_element_bg_type, this.frameTool);
                // The panel has two rows: groups from key -5, and the types of the chosen group,
                // first filled from key 1000. The type row and its adapter are kept in fields so
                // that set_element_group can refill them.
                this.rcvElementType = (RecyclerView) inflate.findViewById(R.id.rcv_element_type);
                RecyclerView rcvGroup = (RecyclerView) inflate.findViewById(R.id.rcv_element_group);
                rcvGroup.setLayoutManager(new LinearLayoutManager(mainActivity, 0, false));
                rcvGroup.setHasFixedSize(true);
                rcvGroup.setAdapter(new BgTypeAdapter(mainActivity, -5, buildBgTypeItems(-5)));
                this.rcvElementType.setLayoutManager(new LinearLayoutManager(mainActivity, 0, false));
                this.rcvElementType.setHasFixedSize(true);
                this.elementTypeAdapter = new BgTypeAdapter(mainActivity, -6, buildBgTypeItems(1000));
                this.rcvElementType.setAdapter(this.elementTypeAdapter);
                return;
            }
            case 7: {
                this.frameTool.removeAllViews();
                RecyclerView recyclerView = (RecyclerView) mainActivity.getLayoutInflater().inflate(R.layout.change_poster_border_type, this.frameTool).findViewById(R.id.rcv_poster_border_type);
                recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, 0, false));
                recyclerView.setHasFixedSize(true);
                PosterBorderAdapter posterBorderAdapter = new PosterBorderAdapter(mainActivity, buildBgTypeItems(-3));
                recyclerView.setAdapter(posterBorderAdapter);
                int checkedPosition = posterBorderAdapter.findSelectedPosition();
                if (checkedPosition != -1) {
                    recyclerView.scrollToPosition(checkedPosition);
                }
                return;
            }
            case 8:
                // Color 1 depends on the checked object: -2 opens poster background color (12), -3
                // the first poster border color (8), and anything else element background color
                // (4).
                showColorPicker(this.posterView.getCheckObject() == -2 ? 12 : this.posterView.getCheckObject() == -3 ? 8 : 4);
                return;
            case 9:
                // Color 2 always edits the second poster border color.
                showColorPicker(10);
                return;
            case 10: {
                this.frameTool.removeAllViews();
                View inflate = mainActivity.getLayoutInflater().inflate(R.layout.change_border, this.frameTool);
                TextView tvBorderWidth = (TextView) inflate.findViewById(R.id.tv_border_width);
                Slider slider = (Slider) inflate.findViewById(R.id.slider_border_width);
                RecyclerView rcvColor = (RecyclerView) inflate.findViewById(R.id.rcv_color);
                this.rcvColorTint = (RecyclerView) inflate.findViewById(R.id.rcv_color_tint);
                FrameLayout pipette = (FrameLayout) inflate.findViewById(R.id.rp_pipette);
                // A width slider and a border color palette (code 6) share one panel, and its
                // shade row uses code 7. The label and slider start at the checked word's border
                // width.
                int checkWordBorderWidth = this.posterView.getCheckWordBorderWidth();
                tvBorderWidth.setText(String.valueOf(checkWordBorderWidth));
                slider.setValue(checkWordBorderWidth, false);
                slider.setOnPositionChangeListener(new SpacingSliderListener(this, tvBorderWidth));
                pipette.setOnClickListener(new ColorClickListener(this));
                rcvColor.setLayoutManager(new LinearLayoutManager(mainActivity, 0, false));
                rcvColor.setHasFixedSize(true);
                rcvColor.setAdapter(new ColorAdapter(mainActivity, buildColorItems(), 6));
                this.rcvColorTint.setLayoutManager(new LinearLayoutManager(mainActivity, 0, false));
                this.rcvColorTint.setHasFixedSize(true);
                this.colorTintAdapter = new ColorAdapter(mainActivity, buildColorShades(LookupTables.HEX_COLORS[0]), 7);
                this.rcvColorTint.setAdapter(this.colorTintAdapter);
                return;
            }
            case 11: {
                this.frameTool.removeAllViews();
                View inflate = mainActivity.getLayoutInflater().inflate(R.layout.delete_check_word, this.frameTool);
                Button button = (Button) inflate.findViewById(R.id.btn_delete);
                Button cancelButton = inflate.findViewById(R.id.btn_cancel);
                // A single listener instance handles both the delete and the cancel button.
                DeleteCancelClickListener deleteListener = new DeleteCancelClickListener(this);
                button.setOnClickListener(deleteListener);
                cancelButton.setOnClickListener(deleteListener);
                return;
            }
            case 12: {
                this.frameTool.removeAllViews();
                RecyclerView recyclerView = (RecyclerView) mainActivity.getLayoutInflater().inflate(R.layout.change_poster_bg_texture, this.frameTool).findViewById(R.id.rcv_bg_texture);
                recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, 0, false));
                recyclerView.setHasFixedSize(true);
                // List key -2 feeds the texture adapter, and the list scrolls to the flagged
                // texture when one matches.
                PosterBgAdapter posterBgAdapter = new PosterBgAdapter(mainActivity, buildBgTypeItems(-2));
                recyclerView.setAdapter(posterBgAdapter);
                int checkedPosition = posterBgAdapter.findCheckedPosition();
                if (checkedPosition != -1) {
                    recyclerView.scrollToPosition(checkedPosition);
                }
                return;
            }
            default:
                return;
        }
    }

    public static void showCustomColorDialog(DrawPosterFragment drawPosterFragment, int tool, int color) {
        drawPosterFragment.showCustomColorDialog(tool, color);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // setRetainInstance keeps this instance and its fields across configuration changes.
        // Arguments must be present, since getArguments is dereferenced directly.
        super.onCreate(bundle);
        setRetainInstance(true);
        this.isRandomTheme = getArguments().getBoolean("theme_random");
        this.themeId = getArguments().getInt("theme_id");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MainActivity host sets the static reference. Any other host leaves the previous
        // value in place.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    public final void applyElementBorderColor(String str) {
        int parseColor = Color.parseColor("#" + str);
        this.ivBorder.setColorFilter(parseColor);
        this.posterView.setElementBorderColor(parseColor);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_draw_poster, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Looks up the panel views and creates the poster view in code inside rl_content. It then
        // routes every tool button and the activity's four fabs to onClick.
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
        this.llToolPanel = (LinearLayout) view.findViewById(R.id.ll_tool_panel);
        this.llText = (LinearLayout) view.findViewById(R.id.ll_text);
        this.llTextColor = (LinearLayout) view.findViewById(R.id.ll_text_color);
        this.llTextFont = (LinearLayout) view.findViewById(R.id.ll_text_font);
        this.llTextShadow = (LinearLayout) view.findViewById(R.id.ll_text_shadow);
        this.llSize = (LinearLayout) view.findViewById(R.id.ll_size);
        this.llWordType = (LinearLayout) view.findViewById(R.id.ll_word_type);
        this.llElementType = (LinearLayout) view.findViewById(R.id.ll_element_type);
        this.llBgTexture = (LinearLayout) view.findViewById(R.id.ll_bg_texture);
        this.llBorderType = (LinearLayout) view.findViewById(R.id.ll_border_type);
        this.llColor1 = (LinearLayout) view.findViewById(R.id.ll_color_1);
        this.llColor2 = (LinearLayout) view.findViewById(R.id.ll_color_2);
        this.llBorder = (LinearLayout) view.findViewById(R.id.ll_border);
        this.llDelete = (LinearLayout) view.findViewById(R.id.ll_delete);
        this.llClose = (LinearLayout) view.findViewById(R.id.ll_close);
        this.tvColor1 = (TextView) view.findViewById(R.id.tv_color_1);
        this.ivTextColor = (ImageView) view.findViewById(R.id.iv_text_color);
        this.ivColor1 = (ImageView) view.findViewById(R.id.iv_color_1);
        this.ivColor2 = (ImageView) view.findViewById(R.id.iv_color_2);
        this.ivBorder = (ImageView) view.findViewById(R.id.iv_border);
        this.frameTool = (FrameLayout) view.findViewById(R.id.frame_tool);
        this.hsv_tool = (HorizontalScrollView) view.findViewById(R.id.hsv_tool);
        // A fresh PosterEditView is built for each view creation. onPause clears its handler, so
        // work it has posted stops when paused.
        this.posterView = new PosterEditView(mainActivity);
        relativeLayout.addView(this.posterView);
        this.hsv_tool.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                DrawPosterFragment.this.hsv_tool.getScrollX();
            }
        });
        this.llText.setOnClickListener(this);
        this.llTextColor.setOnClickListener(this);
        this.llTextFont.setOnClickListener(this);
        this.llTextShadow.setOnClickListener(this);
        this.llSize.setOnClickListener(this);
        this.llWordType.setOnClickListener(this);
        this.llElementType.setOnClickListener(this);
        this.llBgTexture.setOnClickListener(this);
        this.llBorderType.setOnClickListener(this);
        this.llColor1.setOnClickListener(this);
        this.llColor2.setOnClickListener(this);
        this.llBorder.setOnClickListener(this);
        this.llDelete.setOnClickListener(this);
        this.llClose.setOnClickListener(this);
        mainActivity.fabRefresh.setOnClickListener(this);
        mainActivity.fabShare.setOnClickListener(this);
        mainActivity.fabAddWord.setOnClickListener(this);
        mainActivity.fabAddElement.setOnClickListener(this);
        // Deferred by 500 ms, so the first poster is built after this method returns. onPause drops it
        // if the fragment is torn down first.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DrawPosterFragment.this.refreshPoster();
            }
        }, 500L);
        // A non-null bundle means the view is being recreated. After their next layout, the app
        // bar is moved up by its own height, off screen, and the activity's buttons are shown,
        // with each listener removing itself after one run.
        if (bundle != null) {
            mainActivity.appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    LinearLayout topPanel = DrawPosterFragment.mainActivity.appBarLayout;
                    topPanel.setTranslationY(-topPanel.getHeight());
                    int sdkInt = Build.VERSION.SDK_INT;
                    DrawPosterFragment.mainActivity.appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            mainActivity.buttonsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    DrawPosterFragment.mainActivity.showButtons();
                    int sdkInt = Build.VERSION.SDK_INT;
                    DrawPosterFragment.mainActivity.buttonsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * The argument goes straight to LookupTables.listIds. Every list, border and texture lists
     * included, flags the ids equal to the checked element's bg type.
     */
    public final List<IndexedFlag> buildBgTypeItems(int listKey) {
        // Keys used in this fragment: -2 textures, -3 border types, -4 word types, -5 element
        // groups, 1000 initial element types, and any group id carried by set_element_group.
        int checkElementBgType = this.posterView.getCheckElementBgType();
        List<Integer> listIds = LookupTables.listIds(listKey);
        ArrayList<IndexedFlag> arrayList = new ArrayList<>();
        for (Integer num : listIds) {
            arrayList.add(new IndexedFlag(num.intValue(), num.intValue() == checkElementBgType));
        }
        return arrayList;
    }

    @TargetApi(16)
    public final void requestStoragePermission(int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
            return;
        }
        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
    }

    public static void showToolPanel(DrawPosterFragment fragment) {
        // Clears open settings, marks the panel shown and sets button visibility from the checked
        // object code. -4 shows text, text color, font, shadow, size, word type, border and
        // delete. -6 shows size, element type and delete, -2 texture and color 1, and -3 size,
        // border type and color 2. Buttons a branch does not touch keep their last visibility, as
        // do all buttons for any other code. The panel then slides back to translation 0.
        fragment.clearToolPanel();
        fragment.isToolPanelShown = true;
        int checkObject = fragment.posterView.getCheckObject();
        if (checkObject == -4) {
            // Visibility 0 is VISIBLE and 8 is GONE.
            fragment.llText.setVisibility(0);
            fragment.llTextColor.setVisibility(0);
            fragment.llTextFont.setVisibility(0);
            fragment.llTextShadow.setVisibility(0);
            fragment.llSize.setVisibility(0);
            fragment.llWordType.setVisibility(0);
            fragment.llElementType.setVisibility(8);
            fragment.llBorderType.setVisibility(8);
            fragment.llBgTexture.setVisibility(8);
            fragment.llColor2.setVisibility(8);
            fragment.llBorder.setVisibility(0);
            fragment.llDelete.setVisibility(0);
            // The color 1 button's label and swatch are reused per object: background color here,
            // shape color for -6, color for -2 and color 1 for -3.
            fragment.tvColor1.setText(fragment.getString(R.string.bg_color));
            fragment.ivTextColor.setColorFilter(fragment.posterView.getCheckWordTextColor());
            fragment.ivColor1.setColorFilter(fragment.posterView.getCheckElementBgColor());
            fragment.ivBorder.setColorFilter(fragment.posterView.getCheckElementBorderColor());
        } else if (checkObject == -6) {
            fragment.llText.setVisibility(8);
            fragment.llTextColor.setVisibility(8);
            fragment.llTextFont.setVisibility(8);
            fragment.llTextShadow.setVisibility(8);
            fragment.llSize.setVisibility(0);
            fragment.llWordType.setVisibility(8);
            fragment.llElementType.setVisibility(0);
            fragment.llBgTexture.setVisibility(8);
            fragment.llBorderType.setVisibility(8);
            fragment.llColor2.setVisibility(8);
            fragment.llBorder.setVisibility(8);
            fragment.llDelete.setVisibility(0);
            fragment.tvColor1.setText(fragment.getString(R.string.shape_solor));
            fragment.ivColor1.setColorFilter(fragment.posterView.getCheckElementBgColor());
        } else if (checkObject == -2) {
            fragment.llText.setVisibility(8);
            fragment.llTextColor.setVisibility(8);
            fragment.llTextFont.setVisibility(8);
            fragment.llTextShadow.setVisibility(8);
            fragment.llSize.setVisibility(8);
            fragment.llWordType.setVisibility(8);
            fragment.llElementType.setVisibility(8);
            fragment.llBorderType.setVisibility(8);
            fragment.llBgTexture.setVisibility(0);
            fragment.llColor1.setVisibility(0);
            fragment.llColor2.setVisibility(8);
            fragment.llBorder.setVisibility(8);
            fragment.llDelete.setVisibility(8);
            fragment.ivColor1.setColorFilter(fragment.posterView.getPosterBgColor());
            fragment.tvColor1.setText(fragment.getString(R.string.color));
        } else if (checkObject == -3) {
            fragment.llText.setVisibility(8);
            fragment.llTextColor.setVisibility(8);
            fragment.llTextFont.setVisibility(8);
            fragment.llTextShadow.setVisibility(8);
            fragment.llSize.setVisibility(0);
            fragment.llWordType.setVisibility(8);
            fragment.llElementType.setVisibility(8);
            fragment.llBorderType.setVisibility(0);
            fragment.llBgTexture.setVisibility(8);
            fragment.llColor2.setVisibility(0);
            fragment.llBorder.setVisibility(8);
            fragment.llDelete.setVisibility(8);
            fragment.tvColor1.setText(fragment.getString(R.string.color_1));
            // Border colors come as a two-entry array, the first shown on color 1 and the second
            // on color 2.
            int[] posterBorderColor = fragment.posterView.getPosterBorderColor();
            fragment.ivColor1.setColorFilter(posterBorderColor[0]);
            fragment.ivColor2.setColorFilter(posterBorderColor[1]);
        }
        fragment.llToolPanel.animate().translationY(0.0f).setInterpolator(new AccelerateInterpolator(2.0f)).setListener(new ToolPanelShowListener(fragment)).start();
    }

    public final List<NamedFlag> buildColorShades(String str) {
        // Builds the shade row: five lighter versions (factors 0.5 down to 0.1), the base, then
        // five darker versions (0.9 down to 0.5), for 11 entries. Opaque white (-1) skips the
        // lighter five and opaque black (-16777216) the darker five, leaving 6.
        ArrayList<NamedFlag> arrayList = new ArrayList<>();
        int parseColor = Color.parseColor("#" + str);
        if (parseColor != -1) {
            // toHexString of an ARGB int with alpha of 0x10 or more has eight digits, and
            // substring(2) drops the alpha pair, leaving RRGGBB.
            arrayList.add(new NamedFlag(Integer.toHexString(BitmapUtils.lighten(parseColor, 0.5f)).substring(2), false));
            arrayList.add(new NamedFlag(Integer.toHexString(BitmapUtils.lighten(parseColor, 0.4f)).substring(2), false));
            arrayList.add(new NamedFlag(Integer.toHexString(BitmapUtils.lighten(parseColor, 0.3f)).substring(2), false));
            arrayList.add(new NamedFlag(Integer.toHexString(BitmapUtils.lighten(parseColor, 0.2f)).substring(2), false));
            arrayList.add(new NamedFlag(Integer.toHexString(BitmapUtils.lighten(parseColor, 0.1f)).substring(2), false));
        }
        // The base string is kept exactly as given, not re-encoded.
        arrayList.add(new NamedFlag(str, false));
        if (parseColor != -16777216) {
            arrayList.add(new NamedFlag(Integer.toHexString(BitmapUtils.darken(parseColor, 0.9f)).substring(2), false));
            arrayList.add(new NamedFlag(Integer.toHexString(BitmapUtils.darken(parseColor, 0.8f)).substring(2), false));
            arrayList.add(new NamedFlag(Integer.toHexString(BitmapUtils.darken(parseColor, 0.7f)).substring(2), false));
            arrayList.add(new NamedFlag(Integer.toHexString(BitmapUtils.darken(parseColor, 0.6f)).substring(2), false));
            arrayList.add(new NamedFlag(Integer.toHexString(BitmapUtils.darken(parseColor, 0.5f)).substring(2), false));
        }
        return arrayList;
    }

    public final void showCustomColorDialog(final int tool, int color) {
        // Opens an ARGB editor preloaded with color for the given even tool code. Choose applies
        // the sliders' value through applyColorByTool as an eight-digit hex string. The hex field
        // and the sliders update each other, and the preview frame follows the sliders.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mainActivity);
        builder.title(R.string.custom_color);
        builder.customView(R.layout.custom_color_chooser, false);
        builder.positiveText(R.string.choose);
        builder.positiveColor(mainActivity.primaryColor);
        builder.negativeColor(mainActivity.primaryColor);
        builder.negativeText("Cancle");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                DrawPosterFragment drawPosterFragment = DrawPosterFragment.this;
                drawPosterFragment.applyColorByTool(tool, drawPosterFragment.formatArgbHex(drawPosterFragment.s_alpha.getValue(), DrawPosterFragment.this.s_red.getValue(), DrawPosterFragment.this.s_green.getValue(), DrawPosterFragment.this.s_blue.getValue()));
            }
        });
        MaterialDialog dialog = builder.build();
        // Views are looked up on the built dialog, so build must come before these lookups, and
        // show comes last.
        final AppCompatEditText etColorHex = (AppCompatEditText) dialog.findViewById(R.id.et_color_hex);
        final FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.frame_color);
        this.s_alpha = (Slider) dialog.findViewById(R.id.slider_alpha);
        this.s_red = (Slider) dialog.findViewById(R.id.slider_red);
        this.s_green = (Slider) dialog.findViewById(R.id.slider_green);
        this.s_blue = (Slider) dialog.findViewById(R.id.slider_blue);
        final TextView textView = (TextView) dialog.findViewById(R.id.tv_alpha);
        final TextView textView2 = (TextView) dialog.findViewById(R.id.tv_red);
        final TextView textView3 = (TextView) dialog.findViewById(R.id.tv_green);
        final TextView textView4 = (TextView) dialog.findViewById(R.id.tv_blue);
        frameLayout.setBackgroundColor(color);
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // toHexString of a color with alpha 0x80 or more gives eight digits; for example, opaque
        // white -1 shows as ffffffff. The cursor is then moved to the end.
        etColorHex.setText(Integer.toHexString(color));
        etColorHex.setSelection(etColorHex.getText().toString().length());
        etColorHex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A slider drag leaves the field unfocusable. A tap makes it focusable again, so
                // typing feeds the watcher once more.
                if (!etColorHex.isFocused()) {
                    etColorHex.setFocusableInTouchMode(true);
                    etColorHex.setFocusable(true);
                    AppCompatEditText editText = etColorHex;
                    editText.setSelection(editText.getText().toString().length());
                }
            }
        });
        etColorHex.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Only text typed while the field has focus is parsed, so setText from the slider
                // listener does not loop back. Six digits are read as opaque with an FF prefix and
                // eight as full ARGB. Other lengths push the current slider values back unchanged.
                // Text that parseColor rejects throws IllegalArgumentException, which is caught so
                // partly typed input is ignored.
                if (etColorHex.isFocused()) {
                    try {
                        String obj = editable.toString();
                        int argb = Color.argb(DrawPosterFragment.this.s_alpha.getValue(), DrawPosterFragment.this.s_red.getValue(), DrawPosterFragment.this.s_green.getValue(), DrawPosterFragment.this.s_blue.getValue());
                        int alpha2 = Color.alpha(argb);
                        int red2 = Color.red(argb);
                        int green2 = Color.green(argb);
                        int blue2 = Color.blue(argb);
                        if (obj.length() == 6) {
                            int parseColor = Color.parseColor("#FF" + obj);
                            alpha2 = Color.alpha(parseColor);
                            red2 = Color.red(parseColor);
                            green2 = Color.green(parseColor);
                            blue2 = Color.blue(parseColor);
                        } else if (obj.length() == 8) {
                            int parseColor2 = Color.parseColor("#" + obj);
                            alpha2 = Color.alpha(parseColor2);
                            red2 = Color.red(parseColor2);
                            green2 = Color.green(parseColor2);
                            blue2 = Color.blue(parseColor2);
                        }
                        DrawPosterFragment.this.s_alpha.setValue(alpha2, true);
                        DrawPosterFragment.this.s_red.setValue(red2, true);
                        DrawPosterFragment.this.s_green.setValue(green2, true);
                        DrawPosterFragment.this.s_blue.setValue(blue2, true);
                    } catch (IllegalArgumentException unused) {
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i4, int i5, int i6) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i4, int i5, int i6) {
            }
        });
        // Sliders and labels start at the components of the initial color; for example, -65536
        // gives 255, 255, 0, 0.
        this.s_alpha.setValue(alpha, false);
        this.s_red.setValue(red, false);
        this.s_green.setValue(green, false);
        this.s_blue.setValue(blue, false);
        textView.setText(String.valueOf(alpha));
        textView2.setText(String.valueOf(red));
        textView3.setText(String.valueOf(green));
        textView4.setText(String.valueOf(blue));
        Slider.OnPositionChangeListener positionListener = new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // One listener serves all four sliders. It updates the moved slider's label, then
                // recomputes the hex string from all four.
                switch (slider.getId()) {
                    case R.id.slider_alpha:
                        textView.setText(String.valueOf(newValue));
                        break;
                    case R.id.slider_blue:
                        textView4.setText(String.valueOf(newValue));
                        break;
                    case R.id.slider_green:
                        textView3.setText(String.valueOf(newValue));
                        break;
                    case R.id.slider_red:
                        textView2.setText(String.valueOf(newValue));
                        break;
                    default:
                        break;
                }
                String formatArgbHex = DrawPosterFragment.this.formatArgbHex(DrawPosterFragment.this.s_alpha.getValue(), DrawPosterFragment.this.s_red.getValue(), DrawPosterFragment.this.s_green.getValue(), DrawPosterFragment.this.s_blue.getValue());
                // Only user drags rewrite the hex field, and the field is made unfocusable first
                // so the watcher skips that text.
                if (fromUser) {
                    etColorHex.setFocusable(false);
                    etColorHex.setText(formatArgbHex);
                }
                // For components 0 to 255, formatArgbHex yields eight digits, so the preview
                // parses it as #AARRGGBB.
                frameLayout.setBackgroundColor(Color.parseColor("#" + formatArgbHex));
            }
        };
        this.s_alpha.setOnPositionChangeListener(positionListener);
        this.s_red.setOnPositionChangeListener(positionListener);
        this.s_green.setOnPositionChangeListener(positionListener);
        this.s_blue.setOnPositionChangeListener(positionListener);
        if (mainActivity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && mainActivity.isDestroyed()) {
            return;
        }
        dialog.show();
    }

    public final Point getLocationOnScreen(View view) {
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        return new Point(iArr[0], iArr[1]);
    }

    public final String padHexDigit(String str) {
        // Left-pads a single hex digit to two; for example, "a" becomes "0a". Longer strings pass
        // through unchanged.
        if (str.length() != 1) {
            return str;
        }
        return "0" + str;
    }

    public final String formatArgbHex(int alpha, int red, int green, int blue) {
        // Example: (255, 0, 128, 10) gives "ff" + "00" + "80" + "0a" = "ff00800a".
        return padHexDigit(Integer.toHexString(alpha)) + padHexDigit(Integer.toHexString(red)) + padHexDigit(Integer.toHexString(green)) + padHexDigit(Integer.toHexString(blue));
    }

    public static void updateToolColor(DrawPosterFragment fragment, int tool, String str) {
        // Handles a palette pick: it shows the shade row, rebuilds it around str, then applies str
        // for the even tool code. It needs rcvColorTint and colorTintAdapter from the open color
        // panel.
        fragment.rcvColorTint.setVisibility(0);
        ColorAdapter adapter = fragment.colorTintAdapter;
        adapter.colors = fragment.buildColorShades(str);
        adapter.notifyDataSetChanged();
        fragment.applyColorByTool(tool, str);
    }

    public final void applyColorByTool(int tool, String str) {
        // Only the even codes 0, 2, 4, 6, 8, 10 and 12 do anything. Odd tint codes and any other
        // value are ignored here.
        if (tool == 0) {
            applyWordTextColor(str);
        } else if (tool == 2) {
            applyWordShadowColor(str);
        } else if (tool == 4) {
            applyElementBgColor(str);
        } else if (tool == 6) {
            applyElementBorderColor(str);
        } else if (tool == 8) {
            applyPosterBorderColor1(str);
        } else if (tool == 10) {
            applyPosterBorderColor2(str);
        } else if (tool == 12) {
            applyPosterBgColor(str);
        }
    }

    public static void openImagePicker(DrawPosterFragment fragment, int bgType) {
        // -1 means pick from the gallery. Without storage permission it requests access with code
        // 0 and continues in onRequestPermissionsResult. With permission, it launches the picker
        // under request 1001 and retries through a chooser if no activity is found. A null pick
        // intent does nothing.
        if (bgType == -1) {
            if (fragment.lacksStoragePermission()) {
                fragment.requestStoragePermission(0);
            } else {
                Intent createPickImageIntent = fragment.createPickImageIntent();
                if (createPickImageIntent != null) {
                    try {
                        fragment.startActivityForResult(createPickImageIntent, 1001);
                    } catch (ActivityNotFoundException unused) {
                        fragment.startActivityForResult(Intent.createChooser(createPickImageIntent, fragment.getString(R.string.select_image)), 1001);
                    }
                }
            }
        } else {
            fragment.posterView.setPosterBgType(bgType);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 resumes the gallery pick and code 111 the save. An empty grantResults, as with an
        // interrupted request, or a denial does nothing.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent createPickImageIntent = createPickImageIntent();
            if (createPickImageIntent != null) {
                try {
                    startActivityForResult(createPickImageIntent, 1001);
                } catch (ActivityNotFoundException unused) {
                    startActivityForResult(Intent.createChooser(createPickImageIntent, getString(R.string.select_image)), 1001);
                }
            }
        } else if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new SavePosterTask(mainActivity, this.posterView.previewBitmap, null).execute(new Void[0]);
        }
    }

    public final void applyPosterBorderColor1(String str) {
        int parseColor = Color.parseColor("#" + str);
        // Shares the ivColor1 swatch, which is labelled color 1 when a border is checked.
        this.ivColor1.setColorFilter(parseColor);
        this.posterView.setPosterBorderPrimaryColor(parseColor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Two-step background pick. The gallery result (1001) goes to CropActivity with the picked
        // URI and the poster view's pixel size as the crop ratio, and the crop result (2001) loads
        // the cropped image into the poster. Cancelled results and a null gallery intent are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001 && intent != null) {
                Intent cropIntent = new Intent(getActivity(), CropActivity.class);
                cropIntent.putExtra("key_uri", intent.getData());
                cropIntent.putExtra("ratx", this.posterView.getWidth());
                cropIntent.putExtra("raty", this.posterView.getHeight());
                startActivityForResult(cropIntent, 2001);
            } else if (requestCode == 2001) {
                this.posterView.loadCroppedBackground();
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a PosterMaker folder under external storage,
     * named poster_yyyyMMdd_HHmmss.jpg, then opens ShareImageActivity with its path.
     */
    public static class SavePosterTask extends AsyncTask<Void, Void, Void> {
        /**
         * readCount and buffer hold the copy loop's state. path is assigned only after the file is
         * fully written and closed.
         */
        public int readCount;
        public String path = "";
        public final byte[] buffer = new byte[1024];
        public final Context context;
        public final Bitmap previewBitmap;

        public SavePosterTask(Context context, Bitmap bitmap, Integer num) {
            this.context = context;
            this.previewBitmap = bitmap;
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            try {
                // The JPEG is encoded into memory first, then copied to the file in 1024-byte
                // chunks. A null bitmap skips all of this.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                if (this.previewBitmap != null) {
                    this.previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                    String str = Environment.getExternalStorageDirectory().getPath() + File.separator + "PosterMaker";
                    File file = new File(str);
                    // If the folder cannot be made, FileOutputStream throws, the outer catch
                    // swallows it, and path stays unassigned.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The timestamp has one-second resolution, so two saves within the same second
                    // target the same name, and FileOutputStream replaces the earlier file.
                    String date = BitmapUtils.formatDate(System.currentTimeMillis(), "_yyyyMMdd_HHmmss");
                    File posterFile = new File(str, "poster" + date + ".jpg");
                    FileOutputStream fileOutputStream = new FileOutputStream(posterFile);
                    try {
                        while ((this.readCount = byteArrayInputStream.read(this.buffer)) > 0) {
                            fileOutputStream.write(this.buffer, 0, this.readCount);
                        }
                        byteArrayInputStream.close();
                    } finally {
                        fileOutputStream.close();
                    }
                    this.path = posterFile.getPath();
                    return null;
                }
            } catch (Exception unused) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            DrawPosterFragment.mainActivity.dismissDialog();
            if (new File(this.path).exists()) {
                Intent intent = new Intent(this.context, ShareImageActivity.class);
                intent.putExtra("path", "" + this.path);
                this.context.startActivity(intent);
            } else {
                Context context = this.context;
                Toast.makeText(context, context.getString(R.string.error), 1).show();
            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread and shows the save dialog before the background work starts.
            super.onPreExecute();
            DrawPosterFragment.mainActivity.showSaveDialog();
        }
    }
}
