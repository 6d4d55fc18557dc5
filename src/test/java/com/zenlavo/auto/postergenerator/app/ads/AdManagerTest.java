/*
 * Tests the interstitial ad flow in AdManager: the shared instance loaded during the splash, the
 * interval that must pass after a shown ad before another one is shown, and the single retry of a
 * failed load. The first test follows the real launch path from SplashActivity to StartActivity,
 * then moves lastShownTime back so the interval appears to have passed. InterstitialAd.failLoads
 * is a static switch that makes loads fail; tearDown clears it so it cannot reach other tests.
 */
package com.zenlavo.auto.postergenerator.app.ads;

import android.app.Dialog;
import android.content.Intent;

import com.zenlavo.auto.postergenerator.Host;
import com.zenlavo.auto.postergenerator.activity.GalleryActivity;
import com.zenlavo.auto.postergenerator.activity.MainActivity;
import com.zenlavo.auto.postergenerator.activity.SplashActivity;
import com.zenlavo.auto.postergenerator.activity.StartActivity;

import app.ads.AdManager;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
    }

    @After
    public void tearDown() {
        InterstitialAd.failLoads = false;
    }

    /**
     * Job 22: within interstitial_interval (30 s in the defaults) of the splash's ad the start screen's entries open
     * at once; once it has passed, the loaded ad comes after the loading dialog and the entry opens when it closes.
     */
    @Test
    public void adShowsOnlyAfterItsIntervalAndTheCallbackRunsEitherWay() throws Exception {
        // The launch intent names the splash by package and class name, as a launcher would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).setClassName("com.zenlavo.auto.postergenerator",
                SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Host.runUntilStarted is given 15000 as its limit, so the splash's load and ad can finish
        // before the start screen is followed.
        Host.runUntilStarted(splash, 15000);
        StartActivity start = Host.follow(splash, StartActivity.class);
        AdManager ads = AdManager.getInstance();
        assertTrue(ads.interstitialAd.isLoaded());
        // The dialogs shown so far are counted, so the first entry can be shown to add none.
        int dialogs = ShadowDialog.getShownDialogs().size();

        // Still inside the interval after the splash's ad, gallery opens MainActivity at once and
        // no loading dialog appears.
        start.llGallery.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Subtracting 30000 ms from lastShownTime makes the elapsed time reach the 30 s default
        // interval without waiting for it.
        ads.lastShownTime -= 30_000; // as if the interval had passed since the splash's ad
        start.llCollection.performClick();
        // Once the interval has passed, collection first shows a loading dialog and holds the
        // entry back.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNull(shadowOf(start).getNextStartedActivity());
        // Two simulated seconds let the loading dialog close and the ad run; the callback then
        // starts GalleryActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());
        assertEquals(GalleryActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 22: a failed load is asked for once more, and not again after that fails too. */
    @Test
    public void failedLoadIsRetriedOnce() {
        ShadowLooper main = shadowOf(getMainLooper());
        // Idled first, so tasks already queued by the application do not mix with the ones stepped
        // through below.
        main.idle();
        InterstitialAd.failLoads = true;
        // New AdManager instances are used rather than getInstance(), so the singleton's loaded ad
        // cannot affect the result.
        AdManager ads = new AdManager();
        ads.initAds(RuntimeEnvironment.getApplication());
        // One queued main-looper task runs while loads still fail; loads are then allowed, and
        // idling lets the retry succeed.
        main.runOneTask();
        InterstitialAd.failLoads = false;
        main.idle();
        assertTrue(ads.interstitialAd.isLoaded());

        InterstitialAd.failLoads = true;
        AdManager other = new AdManager();
        other.initAds(RuntimeEnvironment.getApplication());
        // With loads failing throughout, two tasks empty the queue: once the retry has failed
        // nothing more is posted, so the looper is idle and no ad is loaded.
        main.runOneTask();
        main.runOneTask();
        assertTrue(main.isIdle());
        assertFalse(other.interstitialAd.isLoaded());
    }
}
