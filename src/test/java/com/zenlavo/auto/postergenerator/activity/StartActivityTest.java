/*
 * Exercises StartActivity: the privacy link and native ad slot, each drawer item and the intent it
 * starts, the rating dialog's outcomes, and the two-press back exit with its optional rating
 * request. Each test gets a fresh activity from setUp. The drawer helpers draw real frames so the
 * slide animation completes, and rate() acts on whichever MaterialDialog was shown last.
 * NativeAdSlot.failLoads is a static switch, so tearDown clears it to stop failing loads from
 * reaching the next test.
 */
package com.zenlavo.auto.postergenerator.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlavo.auto.postergenerator.Host;
import com.zenlavo.auto.postergenerator.R;

import com.google.android.gms.ads.NativeAdSlot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Rebuilt before every test; the tests reach its fields (tvPrivacy, imgHome, drawer,
     * coordinator, prefs) directly.
     */
    private StartActivity start;

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
        // setup() runs create, start and resume, so the views and listeners exist before any test
        // acts.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Static state lives on between tests in the same JVM, so it is reset whatever the test
        // did.
        NativeAdSlot.failLoads = false;
    }

    /** Job 3: the privacy link opens its page; the native ad slot takes the ad, or stays empty without one. */
    @Test
    public void privacyLinkAndAdSlot() {
        // The ad is delivered through the main looper; idling first lets it reach the container,
        // which then holds exactly one child.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((FrameLayout) start.findViewById(R.id.native_ad_container)).getChildCount());
        start.tvPrivacy.performClick();
        Intent page = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://privacy.example/", page.getDataString());

        // Set before the second activity is built so that its load fails; the empty container
        // shows that a failed load adds no placeholder child.
        NativeAdSlot.failLoads = true;
        StartActivity noAd = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((FrameLayout) noAd.findViewById(R.id.native_ad_container)).getChildCount());
    }

    /** Job 4: imgHome opens the drawer; each item starts its intent (contact: a toast without network) and closes it. */
    @Test
    public void drawerItemsStartTheirIntentsAndCloseTheDrawer() {
        // Each chooseInDrawer call opens and closes the drawer itself, so calls can follow one
        // another directly.
        Intent mail = chooseInDrawer(R.string.nav_menu_contact);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals(start.getString(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the body is compared, where the version line sits.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("App version: 1.1.1"));

        // Share app starts a chooser; the real send intent is its EXTRA_INTENT, whose text is
        // share_message followed directly by the package name, with no separator.
        Intent share = chooseInDrawer(R.string.nav_menu_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(start.getString(R.string.share_message) + start.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://search?q=pub:Sample.Dev", chooseInDrawer(R.string.nav_menu_other).getDataString());

        // Without an active network, contact starts nothing, so chooseInDrawer returns null and
        // network_message is shown, yet the drawer still closes.
        shadowOf((ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(chooseInDrawer(R.string.nav_menu_contact));
        assertEquals(start.getString(R.string.network_message), ShadowToast.getTextOfLatestToast());
    }

    /** Job 4: the rating dialog asks again without stars, thanks for 1-4 stars and opens the store listing for 5. */
    @Test
    public void ratingDialogOutcomes() {
        chooseInDrawer(R.string.nav_menu_rate);
        // Zero stars keeps the dialog open and replaces its content with please_select_rating, so
        // the same dialog can be rated again at once.
        rate(0);
        TextView content = (TextView) ((MaterialDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_content);
        assertEquals(start.getString(R.string.please_select_rating), content.getText().toString());
        // Three stars only shows thanks and starts nothing.
        rate(3);
        assertEquals(start.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());

        chooseInDrawer(R.string.nav_menu_rate);
        rate(5);
        // Five stars opens the store details page for this package, and the activity keeps
        // running.
        assertEquals("market://details?id=" + start.getPackageName(), shadowOf(start).getNextStartedActivity().getDataString());
        assertFalse(start.isFinishing());
    }

    /** Job 5: one back press shows the exit hint; a second within 2 s exits. */
    @Test
    public void backTwiceExits() {
        start.onBackPressed();
        // The first press shows a snackbar inside the coordinator; idling lets it be attached
        // before its text view is looked up.
        shadowOf(getMainLooper()).idle();
        TextView hint = start.coordinator.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(start.getString(R.string.exit_app), hint.getText().toString());
        assertFalse(start.isFinishing());
        // The second press comes immediately, well inside the window, so the activity finishes.
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }

    /** Job 5: after two visits to the poster maker without feedback, back twice asks for a rating, which records feedBack. */
    @Test
    public void backTwiceAsksForFeedback() {
        // An entry_count of 2 with no feedBack stored makes the double back press ask for a rating
        // instead of exiting; commit() makes the value visible at once.
        start.prefs.edit().putInt("entry_count", 2).commit();
        start.onBackPressed();
        start.onBackPressed();
        // The activity stays open while the rating dialog is up; rating it with 2 stars stores
        // feedBack and only then finishes the activity.
        assertFalse(start.isFinishing());
        rate(2);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(start).getBoolean("feedBack", false));
        assertTrue(start.isFinishing());
    }

    /** Opens the drawer from imgHome, taps the item titled `title` and returns the intent it started, if any. */
    private Intent chooseInDrawer(int title) {
        // settle() after the click lets the open animation run out, so isDrawerOpen reports true.
        start.imgHome.performClick();
        settle();
        assertTrue(start.drawer.isDrawerOpen(GravityCompat.START));
        ArrayList<View> found = new ArrayList<>();
        // Items are found by their title text, and the parent of the first match is the row that
        // gets clicked. A title that also appeared elsewhere in nav_view would select whichever
        // match comes first.
        start.findViewById(R.id.nav_view).findViewsWithText(found, start.getString(title), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        settle();
        assertFalse(start.drawer.isDrawerOpen(GravityCompat.START));
        // Returns null when the item started nothing, as contact does without a network.
        return shadowOf(start).getNextStartedActivity();
    }

    /** Draws frames as the screen would, so the drawer's slide runs to its end. */
    private void settle() {
        View root = start.getWindow().getDecorView();
        // The canvas matches the decor view's size, and drawing into it every frame advances the
        // drawer animation as a real screen would; a decor view of zero size would make
        // createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms give about 0.96 s of simulated time for the slide to finish.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** Sets the stars in the rating dialog on screen and presses Rate. */
    private static void rate(float stars) {
        // Uses the latest dialog shown anywhere, so it must be called right after the rating
        // dialog appears.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idling runs the click's follow-up work, such as toasts, started activities and
        // finishing, before the caller checks any of it.
        shadowOf(getMainLooper()).idle();
    }
}
