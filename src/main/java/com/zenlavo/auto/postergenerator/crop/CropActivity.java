/*
 * onCreate reads the extras, decodes a downsampled bitmap and hands it to the nested CropView,
 * which keeps the frame in bitmap pixels. The done button's saveCrop asks CropView for the framed
 * pixels and writes them out. CropView converts between view and bitmap pixels through getScale
 * and the two offsets. Every change to the frame passes through scaleFrame or moveFrame, whose
 * clamps keep the frame inside the bitmap.
 */
package com.zenlavo.auto.postergenerator.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.graphics.BitmapUtils;

import com.zenlavo.auto.postergenerator.R;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the picture of the "key_uri" extra to the ratio "ratx":"raty" and writes it to
 * BitmapUtils.getCroppedBackgroundPath(). The frame is moved by dragging and scaled by pinching or
 * by dragging its bottom right corner. Done returns RESULT_OK; back, or a picture that can't be
 * read, returns RESULT_CANCELED.
 */
public class CropActivity extends AppCompatActivity {
    /**
     * Pictures are decoded at most this many pixels on their longer side.
     */
    public static final int MAX_SIDE = 2048;
    /**
     * Set only once onCreate has a readable picture and a valid ratio; the done listener is
     * attached after it, so saveCrop never sees it null.
     */
    public CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Uri uri = getIntent().getParcelableExtra("key_uri");
        // Missing ratio extras default to 1, which gives a square frame.
        int ratioX = getIntent().getIntExtra("ratx", 1);
        int ratioY = getIntent().getIntExtra("raty", 1);
        // A null uri skips decoding and ends in the cancel branch below.
        Bitmap bitmap = uri == null ? null : loadBitmap(uri);
        // Non-positive ratios are rejected here because CropView divides by both ratioX and
        // ratioY.
        if (bitmap == null || ratioX <= 0 || ratioY <= 0) {
            setResult(RESULT_CANCELED);
            finish();
            // Returning here stops the rest of onCreate, so a finishing activity has no CropView
            // and no click listener.
            return;
        }
        this.cropView = new CropView(this, bitmap, ratioX, ratioY);
        ((FrameLayout) findViewById(R.id.crop_view)).addView(this.cropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.btn_crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCrop();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        // The result is set before the superclass finishes the activity, so the caller receives
        // RESULT_CANCELED.
        super.onBackPressed();
    }

    /**
     * Null when the uri can't be opened or decoded.
     */
    public Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels; it is used to
            // choose the sample size.
            options.inJustDecodeBounds = true;
            InputStream input = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            // The stream can't be rewound after decoding, so the second pass reopens the uri.
            // Non-positive sizes here mean the data wasn't an image the decoder understands.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            // Doubles until the longer side fits. For 5000x3000, 5000/2 = 2500 is still over 2048
            // and 5000/4 = 1250 is not, so sample is 4 and the picture decodes at about 1250x750.
            // Doubling keeps the power of two that the decoder uses.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // Fresh options drop inJustDecodeBounds from the first pass, which would otherwise
            // make this decode return no bitmap.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            input = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Writes the framed part as a JPEG into the background folder and closes with RESULT_OK, or
     * with RESULT_CANCELED when it can't be written.
     */
    public void saveCrop() {
        // Starts as cancel, so only a completed write turns it into RESULT_OK.
        int result = RESULT_CANCELED;
        try {
            Bitmap cropped = this.cropView.getCroppedBitmap();
            FileOutputStream output = new FileOutputStream(BitmapUtils.getCroppedBackgroundPath());
            // JPEG at quality 95 of 100; the format keeps no alpha, so transparent areas are not
            // preserved.
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, output);
            output.close();
            result = RESULT_OK;
        } catch (Exception | OutOfMemoryError e) {
            result = RESULT_CANCELED;
        }
        setResult(result);
        finish();
    }

    /**
     * The picture fitted into the view with the crop frame over it. The frame is kept in picture
     * pixels, at the ratio ratioX:ratioY, inside the picture.
     */
    public static class CropView extends View {
        /**
         * The decoded picture. The frame, touches and the crop are all measured in its pixels.
         */
        public final Bitmap bitmap;
        public final int ratioX;
        public final int ratioY;
        /**
         * Kept in bitmap pixels rather than view pixels, so it doesn't change with layout and maps
         * straight to createBitmap.
         */
        public final RectF frame;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public final Paint shade = new Paint();
        public final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final ScaleGestureDetector scaleDetector;
        /**
         * The previous touch in bitmap pixels; moving shifts the frame by the difference from it.
         */
        public float lastX;
        public float lastY;
        // 0: none, 1: moving the frame, 2: scaling by the corner
        public int dragMode = 0;

        public CropView(Context context, Bitmap bitmap, int ratioX, int ratioY) {
            super(context);
            this.bitmap = bitmap;
            this.ratioX = ratioX;
            this.ratioY = ratioY;
            // the largest frame of the ratio, centered
            float width = bitmap.getWidth();
            // For a 1000x800 picture at 16:9, the height 1000*9/16 = 562.5 fits, so the frame is
            // 1000x562.5 with top (800-562.5)/2 = 118.75. At 3:4 the height 1333.3 exceeds 800, so
            // it becomes 800 wide 600 with left 200.
            float height = width * ratioY / ratioX;
            if (height > bitmap.getHeight()) {
                height = bitmap.getHeight();
                width = height * ratioX / ratioY;
            }
            float left = (bitmap.getWidth() - width) / 2;
            float top = (bitmap.getHeight() - height) / 2;
            this.frame = new RectF(left, top, left + width, top + height);
            // the picture outside the frame is dimmed; the frame and its corner handle are white
            this.shade.setColor(0x99000000);
            this.line.setColor(Color.WHITE);
            this.line.setStrokeWidth(BitmapUtils.dpToPx(context, 2.0f));
            // Pinch factors go straight to scaleFrame, so a pinch scales the frame about its own
            // center, not about the fingers' focal point.
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    scaleFrame(detector.getScaleFactor());
                    return true;
                }
            });
        }

        /**
         * Picture pixels per view pixel are 1 / getScale(); the picture is centered.
         */
        public float getScale() {
            // Before the first layout the view size is 0; returning 1 avoids a zero scale, which
            // onTouchEvent divides by.
            if (getWidth() == 0 || getHeight() == 0) {
                return 1.0f;
            }
            // The smaller ratio fits the whole picture. A 2000x1000 picture in a 1080x1920 view
            // gives min(0.54, 1.92) = 0.54, so it is drawn 1080x540.
            return Math.min((float) getWidth() / this.bitmap.getWidth(), (float) getHeight() / this.bitmap.getHeight());
        }

        public float getOffsetX() {
            return (getWidth() - this.bitmap.getWidth() * getScale()) / 2;
        }

        public float getOffsetY() {
            // With the numbers above, offsetX = (1080-1080)/2 = 0 and offsetY = (1920-540)/2 =
            // 690.
            return (getHeight() - this.bitmap.getHeight() * getScale()) / 2;
        }

        /**
         * Scales the frame about its center, keeping the ratio, at least 32 picture pixels wide
         * and never past the picture.
         */
        public void scaleFrame(float factor) {
            // The widest frame that fits at the ratio: a 1000x800 picture at 16:9 gives min(1000,
            // 800*16/9 = 1422) = 1000.
            float maxWidth = Math.min(this.bitmap.getWidth(), (float) this.bitmap.getHeight() * this.ratioX / this.ratioY);
            // Clamps the width to [min(32, maxWidth), maxWidth]. The inner min lets a picture
            // narrower than 32 px at this ratio still fit. A width of 400 with factor 1.5 gives
            // 600.
            float width = Math.max(Math.min(32.0f, maxWidth), Math.min(maxWidth, this.frame.width() * factor));
            float height = width * this.ratioY / this.ratioX;
            float centerX = this.frame.centerX();
            float centerY = this.frame.centerY();
            this.frame.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
            // Scaling about the center can push an edge past the picture. A zero move runs
            // moveFrame's clamp, which shifts the frame back inside and redraws.
            moveFrame(0, 0);
        }

        /**
         * Moves the frame by dx, dy picture pixels, stopping at the picture's edges.
         */
        public void moveFrame(float dx, float dy) {
            // Limits dx to [-left, width-right]. A frame at left 100 and right 900 on a 1000 px
            // picture moves at most 100 either way, so a dx of 250 becomes 100.
            float x = Math.max(-this.frame.left, Math.min(this.bitmap.getWidth() - this.frame.right, dx));
            float y = Math.max(-this.frame.top, Math.min(this.bitmap.getHeight() - this.frame.bottom, dy));
            this.frame.offset(x, y);
            invalidate();
        }

        /**
         * The framed part of the picture, its height following the ratio of its width.
         */
        public Bitmap getCroppedBitmap() {
            // Rounding can put an edge just outside the picture, so left and top are floored at 0
            // and the size is cut to what remains.
            int left = Math.max(0, Math.round(this.frame.left));
            int top = Math.max(0, Math.round(this.frame.top));
            int width = Math.max(1, Math.min(this.bitmap.getWidth() - left, Math.round(this.frame.width())));
            // Height is taken from the rounded width, so the output keeps the ratio as closely as
            // integers allow: width 1000 at 16:9 gives round(562.5) = 563. The max with 1 keeps
            // both sizes positive.
            int height = Math.max(1, Math.min(this.bitmap.getHeight() - top, Math.round((float) width * this.ratioY / this.ratioX)));
            return Bitmap.createBitmap(this.bitmap, left, top, width, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float scale = getScale();
            float offsetX = getOffsetX();
            float offsetY = getOffsetY();
            canvas.drawColor(Color.BLACK);
            // The picture's rectangle on screen. The frame is mapped with the same scale and
            // offsets, so the two line up.
            RectF picture = new RectF(offsetX, offsetY, offsetX + this.bitmap.getWidth() * scale, offsetY + this.bitmap.getHeight() * scale);
            canvas.drawBitmap(this.bitmap, null, picture, this.paint);
            RectF frame = new RectF(offsetX + this.frame.left * scale, offsetY + this.frame.top * scale, offsetX + this.frame.right * scale, offsetY + this.frame.bottom * scale);
            // Four shade bands: above and below span the full picture width, and the left and
            // right bands cover only the frame's height, so no area is dimmed twice.
            canvas.drawRect(picture.left, picture.top, picture.right, frame.top, this.shade);
            canvas.drawRect(picture.left, frame.bottom, picture.right, picture.bottom, this.shade);
            canvas.drawRect(picture.left, frame.top, frame.left, frame.bottom, this.shade);
            canvas.drawRect(frame.right, frame.top, picture.right, frame.bottom, this.shade);
            // One paint switches between stroke and fill: an outline for the frame, then a solid
            // dot at the bottom right corner, which ACTION_DOWN treats as the scale grip.
            this.line.setStyle(Paint.Style.STROKE);
            canvas.drawRect(frame, this.line);
            this.line.setStyle(Paint.Style.FILL);
            canvas.drawCircle(frame.right, frame.bottom, BitmapUtils.dpToPx(getContext(), 8.0f), this.line);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every event reaches the scale detector first. A pinch scales the frame there, and
            // the second finger's ACTION_POINTER_DOWN below stops both drag modes.
            this.scaleDetector.onTouchEvent(event);
            float scale = getScale();
            // Touch points are converted to bitmap pixels so they compare directly with frame.
            float x = (event.getX() - getOffsetX()) / scale;
            float y = (event.getY() - getOffsetY()) / scale;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // a touch within 24 dp of the bottom right corner scales, one inside moves
                    float reach = BitmapUtils.dpToPx(getContext(), 24.0f) / scale;
                    // At scale 0.5 and 3 px per dp, 24 dp is 72 view px, or 144 picture px, so the
                    // grip area stays the same size on screen. The corner is checked first because
                    // it also lies inside the frame.
                    if (Math.abs(x - this.frame.right) <= reach && Math.abs(y - this.frame.bottom) <= reach) {
                        this.dragMode = 2;
                    } else if (this.frame.contains(x, y)) {
                        this.dragMode = 1;
                    } else {
                        this.dragMode = 0;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger ends dragging, so the first finger doesn't also move or
                    // resize the frame during a pinch.
                    this.dragMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.dragMode == 1) {
                        // lastX and lastY hold the previous event's point, so each move shifts the
                        // frame by the step since then.
                        moveFrame(x - this.lastX, y - this.lastY);
                    } else if (this.dragMode == 2) {
                        float width = x - this.frame.left;
                        float height = y - this.frame.top;
                        // the corner follows the finger along the ratio's diagonal
                        float wanted = Math.max(width, height * this.ratioX / this.ratioY);
                        float left = this.frame.left;
                        float top = this.frame.top;
                        scaleFrame(wanted / this.frame.width());
                        // scaleFrame grows about the center and so moves the top left; shifting by
                        // the old corner minus the new one puts it back, so only the bottom right
                        // corner follows the finger, within moveFrame's clamp.
                        moveFrame(left - this.frame.left, top - this.frame.top);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.dragMode = 0;
                    break;
                default:
                    break;
            }
            // Saved after every event, ACTION_DOWN included, so the first move measures from the
            // touch point.
            this.lastX = x;
            this.lastY = y;
            // Returning true claims the whole gesture, including touches that start outside the
            // frame.
            return true;
        }
    }
}
