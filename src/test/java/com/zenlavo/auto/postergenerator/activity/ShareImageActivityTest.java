/*
 * Drives ShareImageActivity under Robolectric with native graphics. It opens the activity as a
 * saved poster does, with a "path" extra pointing at a JPEG that setUp writes to external storage.
 * The tests check that the shown bitmap and the shared content URI both lead back to that image.
 * They also cover the rating panel's three levels, where the stored feedBack preference swaps the
 * panel for the native ad slot, and the home, more and back buttons. Every test depends on setUp
 * running first, because open() reads the poster field that setUp fills.
 */
package com.zenlavo.auto.postergenerator.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavo.auto.postergenerator.Host;
import com.zenlavo.auto.postergenerator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the share screen a saved poster opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImageActivityTest {
    /**
     * The Robolectric application is shared by every test here, so its default shared preferences
     * carry feedBack from one opened activity to the next within a single test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written anew by setUp before each test and read by open(), so open() cannot be called before
     * setUp has run.
     */
    private File poster;

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
        // The poster sits in a PosterMaker folder under external storage; mkdirs returns false
        // when the folder already exists, which does no harm because the result is ignored.
        File folder = new File(Environment.getExternalStorageDirectory(), "PosterMaker");
        folder.mkdirs();
        poster = new File(folder, "poster_20240102_030405.jpg");
        try (FileOutputStream out = new FileOutputStream(poster)) {
            // A blank 90x60 bitmap is stored as a JPEG at quality 100. The width of 90 is what the
            // tests later compare, both on the shown image and on the shared stream, so changing
            // it means changing those asserts too.
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** Opened as the save opens it. */
    private ShareImageActivity open() {
        // Only the "path" extra is set. setup() takes the activity through create, start and
        // resume, so its views exist and its listeners are bound before any click.
        Intent intent = new Intent(app, ShareImageActivity.class).putExtra("path", poster.getPath());
        return Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
    }

    private static boolean shows(Activity activity, int id) {
        // A plain visibility check on the view itself: a VISIBLE child inside a GONE parent still
        // counts as shown, and an id missing from the layout throws instead of returning false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheImageAndSharesItThroughTheFileProvider() throws Exception {
        ShareImageActivity activity = open();
        // The drawable is cast to BitmapDrawable, so the test fails with a ClassCastException if
        // the activity sets any other drawable type.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(90, shown.getWidth());

        activity.findViewById(R.id.btn_share).performClick();
        // The chooser may be started after the click returns, so Host.runUntilStarted is given
        // 10000 as its limit before the started activity is read.
        Host.runUntilStarted(activity, 10000);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT. Its stream must be a
        // content URI under the file_provider authority, not a plain file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(activity.getString(R.string.file_provider), stream.getAuthority());
        // Reading the URI through the app's own content resolver shows that it resolves to the
        // poster file; a decoded width of 90 confirms it is the same image.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertEquals(90, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void ratingPanel() throws Exception {
        ShareImageActivity activity = open();
        // Each test starts with empty preferences, so feedBack is unset: the rating panel shows
        // and the ad slot stays hidden.
        assertTrue(shows(activity, R.id.lay_helpFeedback));
        assertFalse(shows(activity, R.id.moreAppAd_rel));

        // choosing a level: its icon variant, its text highlighted, its use panel alone
        activity.findViewById(R.id.lay_good_Hide).performClick();
        // getCreatedFromResId reports which drawable resource a background was built from, so
        // selecting good must swap img_g to its good_2 variant.
        assertEquals(R.drawable.good_2, shadowOf(activity.findViewById(R.id.img_g).getBackground()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(activity, R.color.green1), ((TextView) activity.findViewById(R.id.txt_g)).getCurrentTextColor());
        assertTrue(shows(activity, R.id.lay_UseGood));
        assertFalse(shows(activity, R.id.lay_UseBad) || shows(activity, R.id.lay_UseExcellent));
        // Choosing bad after good moves the use panel: only one of lay_UseGood, lay_UseBad and
        // lay_UseExcellent is visible at a time.
        activity.findViewById(R.id.lay_bad).performClick();
        assertEquals(R.drawable.bad_2, shadowOf(activity.findViewById(R.id.img_b).getBackground()).getCreatedFromResId());
        assertTrue(shows(activity, R.id.lay_UseBad) && !shows(activity, R.id.lay_UseGood));

        // bad: feedBack, the mail; on return the panel gives way to the ad slot
        activity.findViewById(R.id.lay_TabBad).performClick();
        // feedBack is already stored right after the tab click, before the mail app returns a
        // result.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("feedBack", false));
        // The mail is started for result so the test can return RESULT_CANCELED. Even a cancelled
        // mail switches the screen to the ad slot; idling the main looper lets the result handling
        // and the ad load finish.
        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.email_address), mail.getDataString());
        shadowOf(activity).receiveResult(mail, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shows(activity, R.id.lay_helpFeedback));
        assertTrue(shows(activity, R.id.moreAppAd_rel));
        // A child in native_ad_container shows that an ad view was attached, not only that the
        // slot was made visible.
        assertTrue(((FrameLayout) activity.findViewById(R.id.native_ad_container)).getChildCount() > 0);

        // reopened with feedBack: the ad slot at once
        activity = open();
        // The new instance reads the feedBack stored above, so after creation and one idle the
        // panel is hidden and the ad slot is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shows(activity, R.id.lay_helpFeedback));
        assertTrue(shows(activity, R.id.moreAppAd_rel));

        // excellent: the store page
        activity.findViewById(R.id.lay_TabExcelent).performClick();
        // The excellent tab also starts its intent for result; the store URI ends with this app's
        // package name.
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());

        // good without a network: the network message, feedBack still recorded
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // Clearing the preferences removes feedBack, so this new instance shows the rating panel
        // again; commit() writes at once, so open() already sees the cleared state.
        activity = open();
        // Drops intents recorded by earlier steps, so the null check below can only see something
        // the good tab starts.
        shadowOf(app).clearNextStartedActivities();
        // A null active network makes the good tab show network_message and start nothing, while
        // feedBack is still written.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.lay_TabGood).performClick();
        assertEquals(activity.getString(R.string.network_message), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("feedBack", false));
    }

    @Test
    public void homeMoreAndBack() throws Exception {
        ShareImageActivity activity = open();
        activity.findViewById(R.id.btn_more).performClick();
        // More opens the publisher's store search. Home then starts StartActivity and finishes
        // this screen.
        assertEquals("market://search?q=pub:Sample.Publisher", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = open();
        // A fresh instance is needed because the previous one is already finishing; back finishes
        // this one on its own.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
