/*
 * Home screen with a navigation drawer, two tiles that open MainActivity or GalleryActivity after
 * an interstitial, a privacy link and a native ad. Drawer items open a rating dialog, an email
 * compose screen, a share chooser or a store search. Back needs two presses within 2 seconds to
 * leave. Before leaving, a feedback dialog may appear, depending on an entry count in the "pref"
 * file and a "feedBack" flag in default preferences. Both dialog variants share the ratingBar
 * field, which each show rebinds and each positive callback reads.
 */
package com.zenlavo.auto.postergenerator.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import com.zenlavo.auto.postergenerator.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import app.util.CommonUtils;
import app.ads.AdManager;
import app.ads.NativeAdLoader;

public class StartActivity extends AppCompatActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener {

    public static final String TAG = StartActivity.class.getSimpleName();
    public LinearLayout llGallery, llCollection;
    /**
     * The "pref" file; this class only reads "entry_count" from it.
     */
    public SharedPreferences prefs;
    public DrawerLayout drawer;
    public ImageView imgHome;
    public TextView tvPrivacy;
    /**
     * Holds the "feedBack" flag, which is set once the user rates from the exit dialog.
     */
    public SharedPreferences defaultPrefs;
    private static final int EXIT_TIMEOUT = 2000;
    /**
     * Time of the previous back press in epoch ms; 0 means none yet, so the first press always
     * shows the snackbar.
     */
    public long lastBackPressTime = 0;
    /**
     * Rebound by whichever rating dialog was shown last, and read at click time by that dialog's
     * positive button.
     */
    public RatingBar ratingBar;


    public CoordinatorLayout coordinator;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
        prefs = getSharedPreferences("pref", MODE_PRIVATE);
        drawer = findViewById(R.id.my_drawer_layout);
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        imgHome = findViewById(R.id.imgHome);
        llGallery = findViewById(R.id.llGallery);
        llCollection = findViewById(R.id.llCollection);
        coordinator = findViewById(R.id.coordinator);
        tvPrivacy = findViewById(R.id.tvPrivacy);

        imgHome.setOnClickListener(this);
        llGallery.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        NativeAdLoader nativeAdLoader = NativeAdLoader.getInstance();
        FrameLayout adContainer = findViewById(R.id.native_ad_container);
        // Loads a native ad into the container frame.
        nativeAdLoader.loadNativeAd(this, adContainer);
    }


    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        // Every case falls through to closing the drawer, and true is returned so the item counts
        // as handled.
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.nav_rate:
                showRatingDialog(getString(R.string.rating_dialog_experience));
                break;
            case R.id.nav_contact:
                // Offline, a toast is shown and no mail intent is built; the drawer still closes.
                if (!CommonUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, getString(R.string.network_message), Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                final String emailId = getString(R.string.email_address);
                final String emailSub = getString(R.string.email_subject);
                final String apiLevel = Build.VERSION.RELEASE;
                final String appVersion = "1.1.1";
                // The body is formatted with the OS release string and the app version string.
                final String emailContent = getString(R.string.email_content, apiLevel, appVersion);
                final String uriText = "mailto:" + emailId;
                final Uri uri = Uri.parse(uriText);
                // SENDTO with a mailto URI limits handlers to email apps; if there is none, it is
                // only logged.
                final Intent sendIntent = new Intent("android.intent.action.SENDTO", uri);
                sendIntent.putExtra("android.intent.extra.SUBJECT", emailSub);
                sendIntent.putExtra("android.intent.extra.TEXT", emailContent);
                try {
                    this.startActivity(sendIntent);
                } catch (final ActivityNotFoundException e) {
                    Log.d("error", "cannot send email");
                }
                break;
            case R.id.nav_share_app:
                final Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.nav_menu_share_app));
                // The shared text is share_message followed directly by this app's package name.
                shareIntent.putExtra("android.intent.extra.TEXT", getString(R.string.share_message)
                        + getPackageName());
                this.startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
                break;
            case R.id.nav_other:
                // Tries a store-app search first, then the same search as a web page; if neither
                // can be handled, it logs.
                try {
                    this.startActivity(new Intent("android.intent.action.VIEW")
                            .setData(Uri.parse("market://search?q=pub:Sample.Dev")));
                } catch (ActivityNotFoundException e) {
                    // not on play store? open in the browser
                    final Intent viewIntent = new Intent("android.intent.action.VIEW", Uri
                            .parse("https://play.google.com/store/apps/developer?id=Sample.Dev"));
                    try {
                        this.startActivity(viewIntent);
                    } catch (ActivityNotFoundException innerException) {
                        Log.e(TAG, "no browser");
                    }
                }
                break;
            default:
                break;
        }
        //Closing drawer on item click
        drawer.closeDrawers();
        return true;
    }

    /**
     * Exit-time rating dialog. A rating above 4 (e.g. 5) stores feedBack, opens the store listing
     * and finishes. A rating above 0 (e.g. 3) stores feedBack, thanks the user and finishes. A
     * rating of 0 reopens the dialog with a prompt, and Cancel finishes without storing anything.
     */
    public final void showFeedbackDialog(final String description) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(Theme.DARK);
        builder.customView(R.layout.dialog_set_rating, true);
        builder.title(R.string.set_rating);
        builder.positiveText(R.string.rating);
        builder.negativeText(R.string.cancel_);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(final MaterialDialog dialog, final DialogAction which) {
                if (ratingBar.getRating() > 4) {
                    defaultPrefs.edit().putBoolean("feedBack", true).apply();
                    openPlayStoreListing();
                    finish();
                } else if (ratingBar.getRating() > 0) {
                    defaultPrefs.edit().putBoolean("feedBack", true).apply();
                    Toast.makeText(StartActivity.this, getString(R.string.thanks),
                            Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    showFeedbackDialog(getString(R.string.please_select_rating));
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(final MaterialDialog dialog, final DialogAction which) {
                finish();
            }
        });

        // Showing a dialog on a finishing or destroyed activity is avoided. isDestroyed exists
        // only from API 17, hence the version gate.
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }
        MaterialDialog dialog = builder.show();
        // The field is rebound to this dialog's bar before any click can read it.
        ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        final LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();

        // Casts the progress drawable to a LayerDrawable and tints its third layer yellow, which
        // needs at least three layers.
        stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        final TextView contentTextView = (TextView) dialog.findViewById(R.id.tv_content);
        contentTextView.setText(description);
    }

    /**
     * Drawer rating dialog with the same thresholds as showFeedbackDialog, except that it never
     * stores feedBack and never finishes the activity. A rating of 0 reopens it with a prompt.
     */
    public final void showRatingDialog(final String description) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(Theme.DARK);
        builder.customView(R.layout.dialog_set_rating, true);
        builder.title(R.string.set_rating);
        builder.positiveText(R.string.rating);
        builder.negativeText(R.string.cancel_);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(final MaterialDialog dialog, final DialogAction which) {
                if (ratingBar.getRating() > 4) {
                    openPlayStoreListing();
                } else if (ratingBar.getRating() > 0) {
                    Toast.makeText(StartActivity.this, getString(R.string.thanks),
                            Toast.LENGTH_LONG).show();
                } else {
                    showRatingDialog(getString(R.string.please_select_rating));
                }
            }
        });
        // Cancel has no action of its own here.
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(final MaterialDialog dialog, final DialogAction which) {

            }
        });

        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }
        MaterialDialog dialog = builder.show();
        ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        final LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();

        stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        final TextView contentTextView = (TextView) dialog.findViewById(R.id.tv_content);
        contentTextView.setText(description);
    }

    /**
     * Opens this package's listing in a store app. If no app handles market URIs, it falls back to
     * the web listing URL with the package name appended.
     */
    public final void openPlayStoreListing() {
        try {
            StartActivity.this.startActivity(new Intent("android.intent.action.VIEW")
                    .setData(Uri.parse("market://details?id=" + getPackageName())));
        } catch (final ActivityNotFoundException e) {
            StartActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse(CommonUtils.newBuilder("https://play.google.com/store/apps/details?id=").append(getPackageName())
                            .toString())));
        }
    }

    public void showSnackbar(final String message) {
        // Generate a Snackbar to show a message
        Snackbar.make(coordinator, message, Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void onBackPressed() {

        // Example: the first press at t=10000 with last=0 gives 2000 <= 10000, so the snackbar
        // shows. A second press at 11500 gives 12000 > 11500, so the exit path runs. A press at
        // 14000 or later would show the snackbar again.
        if (lastBackPressTime + EXIT_TIMEOUT <= System.currentTimeMillis()) {
            // Show the snackbar with a message
            showSnackbar(getString(R.string.exit_app));
        } else {
            // After at least two recorded entries without stored feedback, the feedback dialog
            // replaces finishing. That dialog's buttons decide whether to finish.
            if (prefs.getInt("entry_count", 0) >= 2
                    && !defaultPrefs.getBoolean("feedBack", false)) {
                showFeedbackDialog(getString(R.string.please_set_rating));
            } else {
                finish();
            }
        }
        // Updated on every press, including exit-path presses, so the 2-second window always
        // restarts from the latest press.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.llGallery:
                // Navigation waits for the interstitial callback, so it runs only after the ad
                // flow ends.
                AdManager.getInstance().showInterstitial(StartActivity.this, () -> {
                    StartActivity.this.startActivity(new Intent(StartActivity.this, MainActivity.class));
                });
                break;
            case R.id.llCollection:
                AdManager.getInstance().showInterstitial(StartActivity.this, () -> {
                    StartActivity.this.startActivity(new Intent(StartActivity.this, GalleryActivity.class));
                });
                break;
            case R.id.imgHome:
                // Opens the drawer from the start edge.
                drawer.openDrawer(GravityCompat.START);
                break;
            case R.id.tvPrivacy:
                // Opens the privacy page in a browser; with no browser available it is only
                // logged.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("https://privacy.example/"));
                    startActivity(browserIntent);
                } catch (android.content.ActivityNotFoundException e) {
                    Log.e(TAG, "no browser");

                }
                break;
            default:

                break;
        }
    }

}
