/*
 * Drives the main screen from stored poster text to a generated preview, then checks two flows on
 * that preview: a gallery picture that is picked, cropped and drawn as the background, and a save
 * to JPEG that opens the share screen. setUp stores the text, taps Done and pumps the main looper
 * and the paused AsyncTask executor through run() until generation ends. Permission requests are
 * answered by answerPermission, which must come after the tap that starts the request and before
 * anything the grant unlocks. magentaShare turns a bitmap into a rough percentage of
 * picture-coloured pixels, so tests can compare before and after.
 */
package com.zenlavo.auto.postergenerator.app.poster.draw;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import app.poster.adapter.PosterBgAdapter;
import app.poster.draw.DrawPosterFragment;

import com.zenlavo.auto.postergenerator.Host;
import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.activity.MainActivity;
import com.zenlavo.auto.postergenerator.activity.ShareImageActivity;
import com.zenlavo.auto.postergenerator.crop.CropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 (gallery picture as background) and 16 (save and share) from a generated poster. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone-sized screen, where a generated poster always fits (see PosterEditViewTest)
@Config(qualifiers = "w411dp-h820dp")
public class PictureBackgroundAndSaveTest {
    /**
     * Holds every AsyncTask until runAll, so background generation and saving run only when run()
     * lets them; it is installed in setUp before the activity exists, so every task the activity
     * starts goes through it.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private DrawPosterFragment draw;

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Written with commit, so the value is on disk before MainActivity is built and Done has
        // words to lay out.
        app.getSharedPreferences("pref", 0).edit().putString("poster_text", "Hello poster world").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Done replaces the options fragment and starts generation; run() must finish it before
        // the drawing fragment is read from frame_content.
        shadowOf(main).clickMenuItem(R.id.main_menu_done);
        run();
        draw = (DrawPosterFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        assertNotNull(draw.posterView.previewBitmap);
    }

    /** Runs the main looper and background tasks until no task is left. */
    private void run() {
        // At most 40 rounds of 100 ms, so 4 s of looper time; it stops early only after round 16
        // with nothing left in the executor, which gives delayed main-thread posts within the
        // first 1.6 s their turn even while the executor is briefly empty.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (executor.runAll() == 0 && i > 15) {
                return;
            }
        }
    }

    /** Answers the permission dialog as the system does, through the request's activity result. */
    private void answerPermission(boolean granted) {
        // Taking the request off the started-for-result queue means the next call to
        // getNextStartedActivityForResult sees the intent that follows it, such as the picker.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, names[0]);
        if (granted) {
            // The grant goes on the shadow application before the result is delivered, so later
            // permission checks agree with the result array.
            shadowOf(app).grantPermissions(names);
        }
        // 0 and -1 are the values of PERMISSION_GRANTED and PERMISSION_DENIED.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{granted ? 0 : -1}));
    }

    /**
     * Samples every fourth pixel in both directions and counts each hit as a 4x4 block, hence the
     * factor 16. A fully magenta 400x200 bitmap gives 100x50 = 5000 hits and 5000*16*100/80000 =
     * 100; integer division rounds down. The bounds accept colours near magenta, so slightly
     * shifted pixels still count.
     */
    private static int magentaShare(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                int c = bitmap.getPixel(x, y);
                count += Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) > 200 ? 1 : 0;
            }
        }
        return count * 16 * 100 / (bitmap.getWidth() * bitmap.getHeight());
    }

    @Test
    public void galleryPictureBecomesBackground() throws Exception {
        // a gallery app that answers ACTION_PICK, and a picture in it
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        // The filter matches the picker's content data, so the pick intent resolves to an
        // activity; the test never runs that activity and supplies its result through
        // receiveResult.
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataScheme("content");
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, pick);
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        // The picked picture is a PNG in the cache folder, returned below as a file URI.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The generated poster has almost no magenta, so the later check above 30 can only pass if
        // the picked picture was drawn.
        assertTrue(magentaShare(draw.posterView.previewBitmap) < 5);

        // texture tool, picture entry: the permission is asked first, the picker follows the grant
        main.findViewById(R.id.ll_bg_texture).performClick();
        RecyclerView textures = main.findViewById(R.id.rcv_bg_texture);
        // Scrolling to the top and idling lays out position 0, without which
        // findViewHolderForAdapterPosition could return null.
        textures.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The first texture entry must carry index -1, the entry tapped here as the picture entry.
        assertEquals(-1, ((PosterBgAdapter) textures.getAdapter()).items.get(0).index);
        textures.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is started only after the grant, so it is read from the queue after the
        // permission answer.
        answerPermission(true);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());

        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop ratio is the poster view's size, so the cropped picture has the poster's
        // aspect.
        assertEquals(draw.posterView.getWidth(), crop.getIntExtra("ratx", 0));
        assertEquals(draw.posterView.getHeight(), crop.getIntExtra("raty", 0));

        // CropActivity is built from the crop intent itself, and its result is handed back to main
        // by hand, because results are not routed between activities here.
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        cropActivity.findViewById(R.id.btn_crop_done).performClick();
        shadowOf(main).receiveResult(crop, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        run();
        assertTrue(magentaShare(draw.posterView.previewBitmap) > 30);
    }

    @Test
    public void shareSavesJpegAndOpensShareScreen() throws Exception {
        Bitmap preview = draw.posterView.previewBitmap;
        // The save folder under external storage, checked for files after each share attempt.
        File folder = new File(Environment.getExternalStorageDirectory(), "PosterMaker");

        // without the permission: asked, and a denial saves nothing
        main.fabShare.performClick();
        answerPermission(false);
        run();
        // Passes when the folder is missing or empty.
        assertFalse(folder.exists() && folder.list().length > 0);

        // a folder that can't be made: the error message
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        main.fabShare.performClick();
        answerPermission(true);
        run();
        assertEquals(main.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // Deleting the file lets the next save create the directory.
        assertTrue(folder.delete());

        // granted: the save dialog shows while the JPEG is written, then the share screen opens with its path
        main.fabShare.performClick();
        // The dialog is up before run() lets the save task run, and is gone once it has ended.
        assertTrue(main.dialog.isShowing());
        run();
        assertFalse(main.dialog.isShowing());
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        assertEquals(folder, saved.getParentFile());
        // The name is poster_, eight digits, underscore, six digits and .jpg.
        assertTrue(saved.getName().matches("poster_\\d{8}_\\d{6}\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding into options fills outMimeType, which shows the file is JPEG; the size checks
        // show it is saved at the preview's size.
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(preview.getWidth(), jpeg.getWidth());
        assertEquals(preview.getHeight(), jpeg.getHeight());
    }
}
