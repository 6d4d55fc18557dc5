/*
 * Supplies the parts of Android start-up and navigation that the activity tests need from a host.
 * Before each test it resets process-wide singletons and creates every provider the manifest
 * declares. It can pump the main looper until one activity asks to start another, and then build
 * that next activity from the captured intent. It also renders a window into a PNG. Tests call
 * installProviders in setup first; runUntilStarted and follow are used as a pair, the first
 * waiting for the intent and the second taking it.
 */
package com.zenlavo.auto.postergenerator;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import app.ads.AdManager;

import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The host's part that Android does and Robolectric leaves out: providers, the next started activity, screenshots. */
public final class Host {

    /**
     * Static helpers only, so no instances are made.
     */
    private Host() {
    }

    /**
     * Starts the app's process as Android does before the first activity: static state of an earlier test is
     * dropped (each test is a new process) and every content provider that the merged manifest declares is created.
     */
    @SuppressWarnings("unchecked")
    public static void installProviders() throws Exception {
        // Nulling the ad singleton makes its next use build a fresh one, so nothing carries over
        // from the previous test.
        AdManager.instance = null;
        // FileProvider keeps a private static cache, reached through reflection and emptied so
        // this test's lookups build their entries anew.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Picasso's shared instance is nulled the same way, so it is rebuilt for this test's
        // application on next use.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        // GET_PROVIDERS is needed to fill info.providers; without the flag that array stays null.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        // A package with no providers gives null here rather than an empty array, and then nothing
        // is created.
        if (info.providers == null) {
            return;
        }
        for (ProviderInfo provider : info.providers) {
            // Each class is loaded by name and created with its ProviderInfo, so the manifest's
            // authority and attributes reach it as on a device; the raw cast is why unchecked
            // warnings are suppressed.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /** Runs the main looper, in step with the clock, until `from` has asked to start an activity. */
    public static void runUntilStarted(Activity from, long timeoutMillis) throws InterruptedException {
        // The deadline is wall-clock time while the looper moves virtual time; with 15000 ms and
        // 20 ms sleeps there are at most about 750 passes, each advancing the clock 100 ms.
        long end = System.currentTimeMillis() + timeoutMillis;
        // Peeking leaves the intent queued, so follow can still take it afterwards.
        while (shadowOf(from).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
            }
            // The sleep gives background threads time to post their results before the looper is
            // run.
            Thread.sleep(20);
            // Runs tasks due within the next 100 ms of virtual time, so delayed posts such as
            // timers come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Starts the activity that `from` asked for last, with that intent, and returns it resumed. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // This call removes the intent from the queue, so a second call sees the next one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to start, got " + next);
        }
        // setup drives create, start, resume and visible; passing the captured intent keeps its
        // action and extras.
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        return controller.get();
    }

    /** Draws the activity's window into a PNG. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window not laid out reports 0, so a 1080 x 1920 canvas is used instead to give
        // createBitmap positive sizes.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The mkdirs result is ignored; a folder that cannot be made shows up as the stream's
        // FileNotFoundException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
