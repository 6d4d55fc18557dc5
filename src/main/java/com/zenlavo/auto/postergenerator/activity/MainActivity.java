/*
 * Hosts one content frame that shows either the poster text editor (type 0) or the poster drawing
 * screen (type 1), and coordinates the toolbar, floating buttons, dialogs and back navigation
 * around them. The "done" menu item reads the saved poster text and the chosen theme, then pushes
 * the drawing fragment onto the back stack and slides the app bar away. The three progress and
 * error dialogs share one `dialog` field, so `dismissDialog` closes whichever was built last. A
 * broadcast receiver, registered in `onResume` and unregistered in `onPause`, reacts to "error"
 * and "close_ad" actions. The "pref" preferences file holds the launch counter, the hint-dismissed
 * flag and the poster text.
 */
package com.zenlavo.auto.postergenerator.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import app.poster.listener.MainLayoutListener;
import app.poster.draw.DrawPosterFragment;
import app.poster.draw.PosterFragment;
import app.layout.ColorTheme;
import app.store.ThemeDatabase;
import app.ads.AdManager;

import com.zenlavo.auto.postergenerator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import me.arulnadhan.bottomsheet.BottomSheetLayout;

public class MainActivity extends AppCompatActivity {

    public AppBarLayout appBarLayout;
    public com.github.clans.fab.FloatingActionButton fabAddElement, fabAddWord, fabRefresh, fabShare;
    public com.github.clans.fab.FloatingActionMenu fabMenu;
    public RelativeLayout buttonsLayout;
    /**
     * Runs the delayed insertion of shared text; its pending callbacks are dropped in onDestroy so
     * none runs after the activity is gone.
     */
    public final Handler handler = new Handler();
    /**
     * Holds only the most recently built dialog: each show*Dialog method overwrites it, so
     * dismissDialog can close just that one.
     */
    public MaterialDialog dialog;
    public CoordinatorLayout coordinatorLayout;
    /**
     * A new receiver is created on every onResume and unregistered in onPause; the two calls must
     * stay paired.
     */
    public BroadcastReceiver receiver;
    public SharedPreferences preferences;
    public ThemeDatabase dbHelper;
    public List<String> stringList;
    public int primaryColor, primaryDarkColor;
    /**
     * Shown after a "close_ad" broadcast unless the "show_hint" preference is true; tapping it
     * hides it and sets that flag, so it is not shown again.
     */
    public FrameLayout hintFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = this.getSharedPreferences("pref", MODE_PRIVATE);
        dbHelper = new ThemeDatabase(this);
        // Counts every onCreate, including recreations after configuration changes; commit writes
        // synchronously.
        preferences.edit().putInt("entry_count", preferences.getInt("entry_count", 0) + 1).commit();
        primaryColor = ContextCompat.getColor(this, R.color.colorPrimary);
        primaryDarkColor = ContextCompat.getColor(this, R.color.colorPrimaryDark);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(primaryColor);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.tv_start));
        // Status and navigation bar colours can only be set from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(primaryDarkColor);
            getWindow().setNavigationBarColor(primaryColor);
        }
        appBarLayout = findViewById(R.id.app_bar);
        LinearLayout emptyView = findViewById(R.id.ll_empty);
        coordinatorLayout = findViewById(R.id.coordinator);
        BottomSheetLayout bottomSheetLayout = findViewById(R.id.bottomsheet);
        hintFrame = findViewById(R.id.frame_hint);
        buttonsLayout = findViewById(R.id.rl_btns);
        fabMenu = findViewById(R.id.fab_add);
        fabRefresh = findViewById(R.id.fab_refresh);
        fabShare = findViewById(R.id.fab_share);
        fabAddWord = findViewById(R.id.fab_add_word);
        fabAddElement = findViewById(R.id.fab_add_element);
        buttonsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new MainLayoutListener(this));
        // On recreation the FragmentManager restores the shown fragment, and replacing it here
        // would discard that restored state.
        if (savedInstanceState == null) {
            showFragment(0, false, false, 0);
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Shared text is handled only on first creation, and only for a text/plain ACTION_SEND
        // intent.
        if (savedInstanceState == null && type != null) {
            if ("text/plain".equals(type) && Intent.ACTION_SEND.equals(action)) {
                final String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                // Delayed by 500 ms because the transaction committed above runs asynchronously,
                // so the PosterFragment and its edit field may not exist yet; if another fragment
                // is shown by then, the text is dropped.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_content);
                        if (fragment instanceof PosterFragment) {
                            ((PosterFragment) fragment).posterTextEdit.setText(text);
                        }
                    }
                }, 500);
            }
        }
        hintFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintFrame.setVisibility(View.GONE);
                // Setting the flag to true marks the hint as dismissed; the "close_ad" receiver
                // checks this flag.
                preferences.edit().putBoolean("show_hint", true).commit();
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing before inflating keeps the items from being added again each time the menu is
        // prepared.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_content);
        if (item.getItemId() == R.id.main_menu_done && fragment instanceof PosterFragment) {
            PosterFragment posterFragment = (PosterFragment) fragment;
            // Checks the text saved in preferences, not the edit field; a missing value reads as
            // "", so the snackbar is shown and nothing is navigated.
            if (posterFragment.activity.preferences.getString("poster_text", "").isEmpty()) {
                posterFragment.activity.showSnackbar(posterFragment.getString(R.string.enter_text));
            } else {
                boolean isRandom = posterFragment.randomBreakRadio.isChecked();
                boolean noTheme = posterFragment.randomThemeRadio.isChecked();
                // Stays -1 when the random-theme radio is checked. Otherwise the first selected
                // theme wins: with flags [false, true, true] and ids 4, 7, 9, themeId becomes 7.
                int themeId = -1;
                if (!noTheme) {
                    // id of the first selected theme
                    for (ColorTheme theme : posterFragment.themeAdapter.themes) {
                        if (theme.selected) {
                            themeId = theme.themeId;
                            break;
                        }
                    }
                }
                // Animated, so the drawing fragment gets a back stack entry and the back button
                // reaches the override below.
                posterFragment.activity.showFragment(1, true, isRandom, themeId);
                posterFragment.activity.hideAppBar();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Type 0 builds a PosterFragment; type 1 builds a DrawPosterFragment that reads "theme_random"
     * and "theme_id" from its arguments. With animate set, "fragment:<type>" names the back stack
     * entry as well as tagging the fragment, and the entry lets back navigation return to the
     * editor.
     */
    public void showFragment(int type, boolean animate, boolean isRandom, int themeId) {
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            String backStackName = "fragment:" + String.valueOf(type);
            // add to back stack
            fragTransaction.addToBackStack(backStackName);
            // enter, exit, pop enter and pop exit animations
            fragTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter_p, R.anim.exit_p);
        }
        Fragment fragment = null;
        switch (type) {
            case 0:
                fragment = new PosterFragment();
                break;
            case 1:
                fragment = new DrawPosterFragment();
                Bundle args = new Bundle();
                args.putBoolean("theme_random", isRandom);
                args.putInt("theme_id", themeId);
                fragment.setArguments(args);
                break;
        }
        // replaces the fragment shown in frame_content
        fragTransaction.replace(R.id.frame_content, fragment, "fragment:" + String.valueOf(type));
        // commit is asynchronous, so the new fragment is not available through findFragmentById
        // right after this call.
        fragTransaction.commit();
    }

    /**
     * The superclass back handling pops the top back stack entry and skips this class's ad-showing
     * override. The app bar then slides back into place, and the buttons are moved off screen over
     * 500 ms.
     */
    public void showAppBar() {
        super.onBackPressed();
        appBarLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2f)).start();
        hideButtons(500);
    }

    /**
     * Builds a non-cancellable, indeterminate progress dialog and stores it in `dialog` before
     * checking state, so dismissDialog can reach it. Showing a window for a finishing activity, or
     * a destroyed one (detectable from API 17), fails, so the show step is skipped in those cases.
     */
    public void showSaveDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(Theme.DARK);
        builder.title(R.string.save_poster);
        builder.progress(true, 0);
        builder.progressIndeterminateStyle(true);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        dialog = builder.build();
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return;
        }
        dialog.show();
    }

    public void showGeneratingDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(Theme.DARK);
        builder.title(R.string.generation_poster);
        builder.progress(true, 0);
        builder.progressIndeterminateStyle(true);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        builder.negativeText(R.string.cancel_);
        // Cancel stops the poster view's running tasks, then goes through onBackPressed, which
        // shows an interstitial and then the fragment's close dialog.
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_content);
                if (fragment instanceof DrawPosterFragment) {
                    ((DrawPosterFragment) fragment).posterView.cancelTasks();
                }
                onBackPressed();
            }
        });
        dialog = builder.build();
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("error");
        intentFilter.addAction("true");
        intentFilter.addAction("close_ad");
        // "error" first closes any progress dialog, so only the error dialog stays on screen;
        // "close_ad" reveals the hint only until it has been dismissed once.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive( Context context,  Intent intent) {
                if (intent.getAction().equals("error")) {
                    dismissDialog();
                    showErrorDialog();
                }
                if (intent.getAction().equals("close_ad")) {
                    if (!preferences.getBoolean("show_hint", false)) {
                        hintFrame.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // The filter is copied, and registration lasts only from onResume to onPause, so
        // broadcasts are handled only while the activity is in the foreground.
        registerReceiver(receiver, new IntentFilter(intentFilter));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    /**
     * Retry asks the drawing fragment to regenerate the poster; Cancel takes the same back path as
     * the generating dialog. The new dialog replaces the `dialog` reference.
     */
    public final void showErrorDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(Theme.DARK);
        builder.title(R.string.error);
        builder.content(R.string.try_again);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        builder.positiveText(R.string.retry_);
        builder.negativeText(R.string.cancel_);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_content);
                if (fragment instanceof DrawPosterFragment) {
                    ((DrawPosterFragment) fragment).refreshPoster();
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                onBackPressed();
            }
        });
        dialog = builder.build();
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With no back stack, only the editor is showing, and the default handling closes the
        // activity.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            super.onBackPressed();
        }
        else {
            final Fragment fragment = fragmentManager.findFragmentById(R.id.frame_content);
            // The back stack is not popped here. The drawing fragment is asked to show its close
            // dialog after the interstitial; any other fragment ignores the press.
            if (fragment instanceof DrawPosterFragment) {
                AdManager.getInstance().showInterstitial(this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        // The ad callback may arrive after the activity has started finishing, and
                        // the close dialog is skipped then.
                        if (isFinishing()) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                            return;
                        }
                        ((DrawPosterFragment) fragment).showCloseDialog();
                    }
                });
            }
        }
    }

    public void dismissDialog() {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return;
        }
        // `dialog` is null until one of the show*Dialog methods has run.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void hideAppBar() {
        // Moves the bar up by its own height; before the first layout the height is 0 and the bar
        // does not move.
        appBarLayout.animate().translationY(-appBarLayout.getHeight()).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    public void hideButtons(int duration) {
        // Moves the layout past the right edge by its width plus its right margin; with a width of
        // 200 and a margin of 16, translationX becomes 216. The cast requires the layout to be a
        // direct child of the CoordinatorLayout.
        buttonsLayout.animate().translationX(buttonsLayout.getWidth() + ((CoordinatorLayout.LayoutParams) buttonsLayout.getLayoutParams()).rightMargin).setInterpolator(new DecelerateInterpolator(2)).setDuration(duration).start();
    }

    public void showButtons() {
        // Uses the default animation duration, unlike hideButtons.
        buttonsLayout.animate().translationX(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    public void showSnackbar(String text) {
        // Anchored to the coordinator layout so the snackbar is placed within it.
        Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // The database is opened in onCreate and closed only here.
        dbHelper.database.close();
    }

    public void showToast(String text) {
        Toast.makeText(MainActivity.this, text, Toast.LENGTH_LONG).show();
    }
}
