/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, that start CropActivity
 * with a picture Uri and a poster ratio as intent extras. They press the done button and decode
 * the file at BitmapUtils.getCroppedBackgroundPath to check the crop's size and colours. A picture
 * of three coloured thirds shows where the crop frame starts, how a drag is kept inside the
 * picture and how the ratio sets the crop size. A second test checks that an unreadable picture or
 * the back key ends the activity with RESULT_CANCELED and writes no file.
 */
package com.zenlavo.auto.postergenerator.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import app.graphics.BitmapUtils;

import com.zenlavo.auto.postergenerator.Host;
import com.zenlavo.auto.postergenerator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the picked picture is cropped to the poster's ratio into the background folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
    }

    /**
     * The ratio is ratx to raty, so 320, 320 asks for a square and 800, 200 for a 4:1 crop. The
     * checks below show that only the proportion matters: a square crop of this picture comes out
     * at 200 px, not 320.
     */
    private Intent cropIntent(Uri uri, int ratx, int raty) {
        return new Intent(context, CropActivity.class).putExtra("key_uri", uri).putExtra("ratx", ratx).putExtra("raty", raty);
    }

    /**
     * Loose thresholds accept a nearly pure green instead of requiring exactly Color.GREEN.
     */
    private static boolean isGreen(int c) {
        return Color.green(c) > 200 && Color.red(c) < 60 && Color.blue(c) < 60;
    }

    @Test
    public void cropsTheMiddleToTheRatio() throws Exception {
        // red | green | blue thirds: a square frame of the largest size, centred, is all green
        Bitmap picture = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            // Each band is 200 px wide and full height: red covers x 0–199, green 200–399 and blue
            // 400–599.
            canvas.drawRect(i * 200, 0, i * 200 + 200, 200, paint);
        }
        File file = new File(context.getCacheDir(), "picture.png");
        // The picture is saved as a PNG in the cache folder, so the activity reads it back through
        // a file Uri.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before the click.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, cropIntent(Uri.fromFile(file), 320, 320)).setup().get();
        activity.findViewById(R.id.btn_crop_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(BitmapUtils.getCroppedBackgroundPath());
        // On a 600×200 picture the largest square is 200×200, limited by the height. Centred, it
        // spans x 200–399, exactly the green third, so two near-corner pixels and the middle pixel
        // are all green.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertTrue(isGreen(cropped.getPixel(3, 3)) && isGreen(cropped.getPixel(196, 196)) && isGreen(cropped.getPixel(100, 100)));

        // the frame dragged far to the left stops at the picture's edge: the red third
        activity = Robolectric.buildActivity(CropActivity.class, cropIntent(Uri.fromFile(file), 320, 320)).setup().get();
        // A fresh activity starts with the frame centred again, and the touch events go straight
        // to cropView.
        View frame = activity.cropView;
        float y = frame.getHeight() / 2f;
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, frame.getWidth() / 2f, y, 0));
        // Moving from the view's middle to x 0 pulls the frame left past the picture. Kept at the
        // edge, it spans x 0–199, the red third, so both ends of row 100 are red.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, y, 0));
        activity.findViewById(R.id.btn_crop_done).performClick();
        // The new crop is written to the same path and replaces the first one.
        cropped = BitmapFactory.decodeFile(BitmapUtils.getCroppedBackgroundPath());
        assertTrue(Color.red(cropped.getPixel(3, 100)) > 200 && Color.red(cropped.getPixel(196, 100)) > 200);

        // a wide poster (4:1) takes the full width and a quarter of it as height
        activity = Robolectric.buildActivity(CropActivity.class, cropIntent(Uri.fromFile(file), 800, 200)).setup().get();
        activity.findViewById(R.id.btn_crop_done).performClick();
        cropped = BitmapFactory.decodeFile(BitmapUtils.getCroppedBackgroundPath());
        // For 4:1, the full width of 600 gives a height of 600 / 4 = 150, which fits within 200,
        // so the crop is 600×150.
        assertEquals(600, cropped.getWidth());
        assertEquals(150, cropped.getHeight());
    }

    @Test
    public void unreadablePictureOrBackCancels() throws Exception {
        File text = new File(context.getCacheDir(), "not-a-picture.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            // Text bytes under a .png name, so the extension alone does not make the file
            // decodable.
            out.write("not a picture".getBytes("UTF-8"));
        }
        File picture = new File(context.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 50×50 picture that decodes, so only the back key can cancel this run.
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a missing file, a file that is no picture, then back on a readable one
        for (File file : new File[]{new File(context.getCacheDir(), "missing.png"), text, picture}) {
            CropActivity activity = Robolectric.buildActivity(CropActivity.class, cropIntent(Uri.fromFile(file), 320, 320)).setup().get();
            // The missing and undecodable files end the activity during setup on their own; only
            // the readable picture needs the back key.
            if (file == picture) {
                activity.onBackPressed();
            }
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
        // None of the three cancelled runs may leave a cropped file at the output path.
        assertFalse(new File(BitmapUtils.getCroppedBackgroundPath()).exists());
    }
}
