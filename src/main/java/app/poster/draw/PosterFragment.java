/*
 * Hosts the poster settings screen: it restores the poster text, signature, size and theme choices
 * from the activity's preferences and lets the user split the text into rows. The rows live in the
 * activity's stringList, which this fragment, its editor dialog and TextBreakRenderer all read and
 * replace. Checking random breaking discards that list. Unchecking it either auto-splits the saved
 * text and opens the row editor, or redraws rows that already exist. The editor edits a copy that
 * only Save writes back. Size and theme radio changes are committed to preferences at once. The
 * fragment relies on onAttach having set activity before onViewCreated, and onDestroyView drops
 * pending delayed work.
 */
package app.poster.draw;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import app.ads.NativeAdLoader;
import app.graphics.BitmapUtils;
import app.layout.ColorTheme;
import app.poster.adapter.TextBreakAdapter;
import app.poster.adapter.ThemeAdapter;
import app.swipe.ItemSwipeCallback;
import app.swipe.TextBreakHost;
import app.util.CommonUtils;

import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.activity.MainActivity;
import com.zenlavo.auto.postergenerator.view.ExpandableLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PosterFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, TextBreakHost, ExpandableLayout.ExpandListener {

    /**
     * Created together with textBreakAdapter each time the dialog opens with a row list, so swipes
     * act on that dialog's adapter.
     */
    public ItemTouchHelper itemTouchHelper;

    public AppCompatEditText posterTextEdit;
    public AppCompatEditText signEditText;

    /**
     * Both handlers are cleared in onDestroyView; delayedHandler carries the 100 ms redraws and
     * the 600 ms radio revert posted from onCheckedChanged.
     */
    public final Handler handler = new Handler();
    public final Handler delayedHandler = new Handler();
    public ExpandableLayout themeExpandLayout;
    public ThemeAdapter themeAdapter;
    public RadioButton randomBreakRadio;
    public RadioButton selfBreakRadio;
    public RadioButton fullSizeRadio;
    public RadioButton squareSizeRadio;
    public RadioButton randomThemeRadio;
    public RadioButton chooseThemeRadio;
    public RecyclerView themeRecycler;
    public CardView rateUsCard;
    public CardView moreAppCard;
    public CardView shareCard;
    public FrameLayout textBreakContainer;

    /**
     * Applied in this order, each pair replaced until it no longer occurs: both quote kinds are
     * removed, blank lines merge, every newline becomes a space, and then double spaces collapse.
     */
    public final CharSequence[][] whitespaceReplacements = {{"\"", ""}, {"\'", ""}, {"\n\n", "\n"}, {"\n", " "}, {"  ", " "}};

    /**
     * Loaded from the database once and kept for the fragment's life, so a recreated view reuses
     * the same list objects and their selected flags.
     */
    public List<ColorTheme> themes;
    /**
     * Rebuilt on each dialog open; the Save callback reads its lines to replace the activity's
     * rows.
     */
    public TextBreakAdapter textBreakAdapter;
    /**
     * Set in onAttach only when the host is MainActivity; onViewCreated and the dialog code use it
     * without a null check.
     */
    public MainActivity activity;

    public PosterFragment() {
        // Quote pairs; unused.
        String[][] quoteSymbols = {{"~", "~"},
                {"\"", "\""},
                {"«", "»"},
                {"'", "'"},
                {"*", "*"},
                {"<", ">"}};
    }

    /**
     * Static entry point that TextBreakClickListener uses to reopen the row editor.
     */
    public static void openTextBreakDialog(PosterFragment fragment) {
        fragment.showTextBreakDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        posterTextEdit = v.findViewById(R.id.et_poster_text);
        signEditText = v.findViewById(R.id.et_poster_sign);
        randomBreakRadio = v.findViewById(R.id.rb_text_break_random);
        selfBreakRadio = v.findViewById(R.id.rb_text_break_self);
        fullSizeRadio = v.findViewById(R.id.rb_size_full);
        squareSizeRadio = v.findViewById(R.id.rb_size_square);
        randomThemeRadio = v.findViewById(R.id.rb_theme_random);
        chooseThemeRadio = v.findViewById(R.id.rb_theme_choose);
        themeExpandLayout = v.findViewById(R.id.exp_theme);
        themeRecycler = v.findViewById(R.id.rcv_theme);
        rateUsCard = v.findViewById(R.id.rateus);
        moreAppCard = v.findViewById(R.id.moreapp);
        shareCard = v.findViewById(R.id.shareapp);

        ((TextView) v.findViewById(R.id.pp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://policy.example/"));
                startActivity(intent);
            }
        });

        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure while building or starting the share chooser is swallowed, so the
                // tap then does nothing.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, "\n Poste\n\nhttps://play.google.com/store/apps/details?id="
                            + getActivity().getPackageName() + "\n\n");
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception ignored) {

                }
            }
        });
        rateUsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the market: scheme; when no app handles it, ActivityNotFoundException
                // becomes a toast instead of a crash.
                StringBuilder sb = CommonUtils.newBuilder("market://details?id=");
                sb.append(getActivity().getPackageName());
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "You don't have Google Play installed or Internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        moreAppCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "You don't have Google Play installed or Internet connection", Toast.LENGTH_SHORT).show();

                }
            }
        });


        textBreakContainer = v.findViewById(R.id.ripple_text_break);

        // Saved values: poster_size 0 is square and 1 is full; poster_theme 0 is random and 1 is
        // choose, which also decides whether the theme list starts expanded.
        String posterText = this.activity.preferences.getString("poster_text", "");
        String posterSign = this.activity.preferences.getString("poster_sign", "");
        int posterSize = this.activity.preferences.getInt("poster_size", 0);
        int posterTheme = this.activity.preferences.getInt("poster_theme", 0);

        posterTextEdit.setText(posterText);
        signEditText.setText(posterSign);
        themeExpandLayout.setExpanded(posterTheme == 1, false);
        // These setChecked calls run before the listeners are attached below, so restoring state
        // neither writes the same values back nor opens the dialog; break mode always restarts as
        // random.
        randomBreakRadio.setChecked(true);
        squareSizeRadio.setChecked(posterSize == 0);
        fullSizeRadio.setChecked(posterSize == 1);
        randomThemeRadio.setChecked(posterTheme == 0);
        chooseThemeRadio.setChecked(posterTheme == 1);

        themeRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        themeRecycler.setHasFixedSize(true);

        // Needs the layout manager set just above before the adapter goes in and the scroll
        // happens.
        setupThemeList();

        posterTextEdit.addTextChangedListener(new PosterTextWatcher(this));
        signEditText.addTextChangedListener(new SignTextWatcher(this));

        randomBreakRadio.setOnCheckedChangeListener(this);
        selfBreakRadio.setOnCheckedChangeListener(this);
        fullSizeRadio.setOnCheckedChangeListener(this);
        squareSizeRadio.setOnCheckedChangeListener(this);
        randomThemeRadio.setOnCheckedChangeListener(this);
        chooseThemeRadio.setOnCheckedChangeListener(this);
        themeExpandLayout.setOnExpandListener(this);


        // Fills the native_ad_container frame through the shared loader instance.
        NativeAdLoader.getInstance().loadNativeAd(getActivity(), (FrameLayout) v.findViewById(R.id.native_ad_container));
}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Otherwise a queued TextBreakRenderer or radio revert would run against the views of a
        // destroyed layout.
        delayedHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Builds a row editor that only its buttons close. Its adapter works on a copy of
     * activity.stringList, so only Save changes the shared rows. Cancel re-checks the random
     * radio, which through onCheckedChanged discards them.
     */
    public final void showTextBreakDialog() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
        builder.title(R.string.split_into_rows);
        builder.theme(Theme.LIGHT);
        builder.titleColor(this.activity.primaryColor);
        builder.customView(R.layout.dialog_text_break, true);

        builder.positiveText(R.string.save_);
        builder.positiveColor(this.activity.primaryColor);

        builder.negativeText(R.string.cancel_);
        builder.negativeColor(this.activity.primaryColor);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                // Save replaces the shared rows with the edited ones, dropping blank rows such as
                // added but unfilled ones, then redraws them.
                if (PosterFragment.this.activity.stringList != null)
                    PosterFragment.this.activity.stringList.clear();

                for (String line : textBreakAdapter.lines) {
                    if (!line.isEmpty())
                        PosterFragment.this.activity.stringList.add(line);
                }
                PosterFragment.this.resetTextBreakRows();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                PosterFragment.this.randomBreakRadio.setChecked(true);
            }
        });
        MaterialDialog dialog = builder.build();

        FrameLayout addButton = (FrameLayout) dialog.findViewById(R.id.ripple_text_break_add);
        addButton.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // Manual rows are capped at 10 for full size and 7
                                             // for square, above the 8 and 5 the automatic split
                                             // yields; e.g. square size with 7 rows only shows a
                                             // toast.
                                             int itemCount = PosterFragment.this.textBreakAdapter.lines.size();
                                             if (PosterFragment.this.fullSizeRadio.isChecked() && itemCount >= 10) {
                                                 PosterFragment.this.activity.showToast(getString(R.string.not_more_10_lines));
                                             } else if (PosterFragment.this.squareSizeRadio.isChecked() && itemCount >= 7) {
                                                 PosterFragment.this.activity.showToast(getString(R.string.not_more_7_lines));
                                             } else {
                                                 // The new row starts empty; unless text is typed
                                                 // into it, Save drops it.
                                                 PosterFragment.this.textBreakAdapter.lines.add("");
                                                 PosterFragment.this.textBreakAdapter.notifyItemInserted(textBreakAdapter.lines.size() - 1);
                                             }
                                         }
                                     }
        );

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_text_break);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));

        if (this.activity.stringList != null) {
            // A copy, so swipes and edits in the dialog leave the shared list untouched until
            // Save.
            textBreakAdapter = new TextBreakAdapter(this, new ArrayList<>(this.activity.stringList));
            recyclerView.setAdapter(textBreakAdapter);
            itemTouchHelper = new ItemTouchHelper(new ItemSwipeCallback(textBreakAdapter));
        }
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // A dialog is not shown on a finishing or destroyed activity; isDestroyed exists only from
        // API 17.
        if (this.activity.isFinishing()) return;
        if (Build.VERSION.SDK_INT >= 17 && this.activity.isDestroyed()) return;
        dialog.show();
    }

    /**
     * Marks the first theme whose id matches the saved theme_id (1 when none is saved) as selected
     * and scrolls the strip to it. With no match nothing is marked and the strip stays at the
     * start.
     */
    public final void setupThemeList() {
        if (themes == null)
            themes = this.activity.dbHelper.getThemes();
        int theme_id = this.activity.preferences.getInt("theme_id", 1);
        int position = -1;
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).themeId == theme_id) {
                themes.get(i).selected = true;
                position = i;
                break;
            }
        }

        this.themeAdapter = new ThemeAdapter(this.activity, themes);
        themeRecycler.setAdapter(themeAdapter);

        if (position != -1)
            this.themeRecycler.scrollToPosition(position);
    }

    /**
     * Clears the drawn rows now and redraws them from activity.stringList 100 ms later on the main
     * thread.
     */
    public final void resetTextBreakRows() {
        this.textBreakContainer.removeAllViews();
        this.delayedHandler.postDelayed(new TextBreakRenderer(this), 100L);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the random-break, square-size and random-theme radios are handled; check changes of
        // the self-break, full-size and choose-theme radios fall to default and do nothing.
        switch (buttonView.getId()) {
            case R.id.rb_text_break_random:
                if (isChecked) {
                    // Random breaking drops the shared rows entirely, so the next switch away
                    // splits the text afresh.
                    if (this.activity.stringList != null) {
                        this.activity.stringList.clear();
                        this.activity.stringList = null;
                    }
                    this.textBreakContainer.removeAllViews();
                } else {

                    // With no saved poster text there is nothing to split: a snackbar says so and
                    // the random radio is re-checked 600 ms later.
                    if (this.activity.preferences.getString("poster_text", "").isEmpty()) {
                        this.activity.showSnackbar(getString(R.string.not_empty));
                        this.delayedHandler.postDelayed(new Runnable() {
                            public void run() {
                                PosterFragment.this.randomBreakRadio.setChecked(true);
                            }
                        }, 600L);
                    } else if (this.activity.stringList == null) {
                        // First switch away from random breaking: normalize the saved text, then
                        // split it into words.
                        String posterText = this.activity.preferences.getString("poster_text", "");
                        // Each pair is replaced until it no longer occurs; e.g. Hi, a blank line,
                        // "you" in quotes and two spaces before all ends as Hi you all.
                        for (CharSequence[] space : this.whitespaceReplacements) {
                            while (posterText.contains(space[0])) {
                                posterText = posterText.replace(space[0], space[1]);
                            }
                        }

                        // split keeps a leading empty string but drops trailing ones, so one
                        // leading space is removed to avoid an empty first word; after collapsing
                        // there can be at most one.
                        if (posterText.length() > 0) {
                            if (posterText.charAt(0) == ' ') {
                                posterText = posterText.substring(1);
                            }
                        }

                        List<String> stringList = new ArrayList<>();
                        Collections.addAll(stringList, posterText.split(" "));

                        // Automatic splits stop at 8 rows for full size and 5 for square.
                        int maxRows = this.fullSizeRadio.isChecked() ? 8 : 5;

                        // Each pass merges one adjacent pair, the shortest combined pair from a
                        // random start onward, until the row count fits.
                        while (stringList.size() > maxRows) {
                            // The random start is in 0..size-2, so runs can pick different pairs;
                            // only pairs (i, i+1) from that start to the end are compared.
                            int randomPos = new Random().nextInt(stringList.size() - 1);
                            int shortestIndex = 0;
                            int shortestLen = 1000;
                            while (randomPos < stringList.size() - 1) {
                                // A word equal to - is never merged with the word after it, though
                                // it can still be the second half of its predecessor's pair.
                                if (!stringList.get(randomPos).equals("-")) {
                                    int first = stringList.get(randomPos).length();
                                    int second = stringList.get(randomPos + 1).length();
                                    int total = first + second;
                                    // Strict < keeps the earliest of equal pairs; if every scanned
                                    // word is -, shortestIndex stays 0 and the first two words
                                    // merge.
                                    if (total < shortestLen) {
                                        shortestIndex = randomPos;
                                        shortestLen = total;
                                    }
                                }
                                randomPos++;
                            }

                            // E.g. words a bb ccc dd e f with limit 5 and start 0: pair sums are
                            // 3, 5, 5, 3, 2, so e and f merge into "e f", leaving five rows.
                            stringList.set(shortestIndex, stringList.get(shortestIndex) + " " + stringList.get(shortestIndex + 1));
                            stringList.remove(shortestIndex + 1);
                        }
                        // The split becomes the shared rows and opens straight into the editor for
                        // adjustment.
                        this.activity.stringList = stringList;
                        showTextBreakDialog();
                    } else {
                        // Rows already exist from an earlier split, so they are redrawn without
                        // splitting again.
                        this.textBreakContainer.removeAllViews();
                        this.delayedHandler.postDelayed(new TextBreakRenderer(this), 100L);
                    }
                }
                return;
            case R.id.rb_size_square:
                // Checked square stores 0 and unchecked stores 1, the values onViewCreated reads
                // back.
                this.activity.preferences.edit().putInt("poster_size", isChecked ? 0 : 1).commit();
                return;
            case R.id.rb_theme_random:
                // Checked random theme stores 0 and collapses the theme list; unchecked stores 1
                // and expands it.
                int checked = isChecked ? 0 : 1;
                Log.e("expTheme", CommonUtils.newBuilder("").append(this.themeExpandLayout).toString());
                Log.e("b", CommonUtils.newBuilder("").append(isChecked).toString());
                this.themeExpandLayout.setExpanded(checked == 1, false);
                this.activity.preferences.edit().putInt("poster_theme", checked).commit();
                return;
            default:
        }
    }

    @Override
    public void onExpandUpdate(ExpandableLayout view, View obj, float factor, boolean expanded) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.activity = (MainActivity) context;
        }
    }
}
