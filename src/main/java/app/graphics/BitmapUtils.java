/*
 * Builds the bitmaps the poster editor draws, plus the storage, unit, colour and geometry helpers
 * they rely on. The renderers share one pattern: return null for an empty size, otherwise create a
 * transparent ARGB_8888 bitmap, draw Paths or drawables on a Canvas over it and return it, so
 * callers must treat null as nothing to show. Backgrounds layer a texture tile or the cropped
 * picture over a fill colour. Borders, element art and word backgrounds are parametric shapes
 * whose proportions come from the band width, the element size or the label height. The geometry
 * helpers work in screen coordinates, where y points down.
 */
package app.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import app.layout.CornerShape;
import app.layout.Quad;
import app.layout.TextLabel;

import com.zenlavo.auto.postergenerator.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Storage folders, unit and colour helpers, the geometry of rotated shapes and the rendering of
 * poster backgrounds, borders, element art and word backgrounds.
 */
public class BitmapUtils {
    /**
     * Texture tiles 1 to 20 of the background list, in order.
     */
    private static final int[] TEXTURES = {
            R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3, R.drawable.texture_4,
            R.drawable.texture_5, R.drawable.texture_6, R.drawable.texture_7, R.drawable.texture_8,
            R.drawable.texture_9, R.drawable.texture_10, R.drawable.texture_11, R.drawable.texture_12,
            R.drawable.texture_13, R.drawable.texture_14, R.drawable.texture_15, R.drawable.texture_16,
            R.drawable.texture_17, R.drawable.texture_18, R.drawable.texture_19, R.drawable.texture_20
    };

    /**
     * Posters are saved here; the gallery lists every file of this folder, so the other folders
     * are its siblings rather than subfolders.
     */
    public static String getPosterDirectory() {
        // Each call goes through getDirectory, so asking for a path also creates the folder when
        // it is missing.
        return getDirectory("PosterMaker");
    }

    public static String getBackgroundDirectory() {
        return getDirectory("PosterMakerBackground");
    }

    public static String getSendDirectory() {
        return getDirectory("PosterMakerSend");
    }

    /**
     * The picture CropActivity writes and a background of type -1 shows.
     */
    public static String getCroppedBackgroundPath() {
        // Only a path is built here; the file may not exist yet, which decodeSampled checks before
        // decoding.
        return getBackgroundDirectory() + File.separator + "background.jpg";
    }

    public static String getPosterPath(String name) {
        return getPosterDirectory() + File.separator + name;
    }

    /**
     * A folder under external storage, created when missing.
     */
    private static String getDirectory(String name) {
        // mkdirs below also creates any missing parent folders; the path is returned whichever way
        // that ends.
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static String formatDate(long millis, String pattern) {
        // A fresh formatter per call means callers share no SimpleDateFormat state, and Locale.US
        // keeps digits and names the same whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Rounded to the nearest pixel: 10 dp at a density of 2 is 20 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Rotates point about center by degrees, clockwise on screen as Matrix.postRotate does.
     */
    public static Point rotatePoint(Point point, Point center, float degrees) {
        // With y pointing down, rotating (10, 0) about (0, 0) by 90 gives cos 0 and sin 1, so x =
        // 0 and y = 10: the point moves to (0, 10), a quarter turn clockwise on screen.
        double radians = Math.toRadians(degrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        int dx = point.x - center.x;
        int dy = point.y - center.y;
        int x = (int) Math.round(center.x + dx * cos - dy * sin);
        int y = (int) Math.round(center.y + dx * sin + dy * cos);
        return new Point(x, y);
    }

    /**
     * The angle at center from the direction of to to the direction of from, in degrees from -180
     * to 180, positive clockwise on screen. For center (0, 0), from (0, 10) and to (10, 0) it is
     * 90.
     */
    public static float angleBetween(Point center, Point from, Point to) {
        double a = Math.atan2(from.y - center.y, from.x - center.x);
        double b = Math.atan2(to.y - center.y, to.x - center.x);
        // The difference of two atan2 values lies between -360 and 360, so the loops below each
        // run at most once and bring the result into (-180, 180].
        double degrees = Math.toDegrees(a - b);
        while (degrees > 180.0d) {
            degrees -= 360.0d;
        }
        while (degrees <= -180.0d) {
            degrees += 360.0d;
        }
        return (float) degrees;
    }

    /**
     * True when point lies inside the convex quad or on its edges; false while a corner is null.
     */
    public static boolean isInside(Point point, Quad quad) {
        // The corners are walked in order around the quad, so the winding may be clockwise or
        // anticlockwise; only a mix of signs matters.
        Point[] corners = {quad.topLeft, quad.topRight, quad.bottomRight, quad.bottomLeft};
        boolean positive = false;
        boolean negative = false;
        for (int i = 0; i < corners.length; i++) {
            Point a = corners[i];
            Point b = corners[(i + 1) % corners.length];
            if (a == null || b == null) {
                return false;
            }
            // The cross product's sign tells which side of edge a to b the point is on; the long
            // casts keep large coordinate products from overflowing int. For the square (0,0),
            // (10,0), (10,10), (0,10), point (5,5) gives 50 on the first edge and positive values
            // on every edge, so it is inside. Point (15,5) gives 50 on the first edge but -50 on
            // the edge from (10,0) to (10,10), so it is outside.
            long cross = (long) (b.x - a.x) * (point.y - a.y) - (long) (b.y - a.y) * (point.x - a.x);
            if (cross > 0) {
                positive = true;
            } else if (cross < 0) {
                negative = true;
            }
        }
        return !(positive && negative);
    }

    /**
     * Moves each channel factor of the way to white, keeping the alpha.
     */
    public static int lighten(int color, float factor) {
        // A red of 100 lightened by 0.5 becomes 100 + 155 * 0.5 = 177.5, which the int cast
        // truncates to 177; the same happens for green and blue.
        int red = (int) (Color.red(color) + (255 - Color.red(color)) * factor);
        int green = (int) (Color.green(color) + (255 - Color.green(color)) * factor);
        int blue = (int) (Color.blue(color) + (255 - Color.blue(color)) * factor);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * Multiplies each channel by factor, keeping the alpha: 0.5 halves the brightness.
     */
    public static int darken(int color, float factor) {
        int red = (int) (Color.red(color) * factor);
        int green = (int) (Color.green(color) * factor);
        int blue = (int) (Color.blue(color) * factor);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * A bitmap drawable gives its own bitmap; others are drawn at their intrinsic size (64 px when
     * they have none).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's bitmap is returned as it is, at its own pixel size rather than the
        // intrinsic size.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 64;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 64;
        return drawDrawable(drawable, width, height);
    }

    /**
     * The drawable at its intrinsic size (48 dp when it has none) in the single colour color.
     */
    public static Bitmap createTintedBitmap(Context context, int color, int drawableRes) {
        // mutate() gives this drawable its own state, so the colour filter does not change other
        // drawables loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        // SRC_IN keeps the drawable's alpha and replaces every visible pixel's colour, which turns
        // the art into a silhouette in color.
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        int size = dpToPx(context, 48.0f);
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        return drawDrawable(drawable, width, height);
    }

    private static Bitmap drawDrawable(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the full bitmap scales the drawable to width x height whatever its
        // natural size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Type 0 is the plain colour; 1 to 20 tile that texture over the colour at a low alpha, so the
     * colour still shows; -1 is the cropped picture scaled to the poster (the plain colour while
     * there is none).
     */
    public static Bitmap renderBackground(Context context, int width, int height, int color, int type) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The colour goes down first: textures are drawn over it, and the picture case falls back
        // to it when no file decodes. Any other type, such as 0 or a number above 20, leaves just
        // this colour.
        canvas.drawColor(color);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (type == -1) {
            // The picture is decoded near the poster size and then stretched to exactly width x
            // height, so its aspect ratio is not kept.
            Bitmap picture = decodeSampled(getCroppedBackgroundPath(), width, height);
            if (picture != null) {
                canvas.drawBitmap(picture, null, new RectF(0, 0, width, height), paint);
            }
        } else if (type >= 1 && type <= TEXTURES.length) {
            // A tile is a quarter of the shorter side, never below 16 px: a 1080 x 1920 poster
            // gets 270 px tiles.
            int tileSize = Math.max(16, Math.min(width, height) / 4);
            // TEXTURES is zero based, so type 1 takes index 0 and type 20 takes index 19.
            Bitmap tile = drawDrawable(ContextCompat.getDrawable(context, TEXTURES[type - 1]).mutate(), tileSize, tileSize);
            paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            // An alpha of 90 out of 255 lets the background colour show through the tiled texture.
            paint.setAlpha(90);
            canvas.drawRect(0, 0, width, height, paint);
        }
        return bitmap;
    }

    /**
     * Decodes the file at about the given size, or returns null when it is missing or unreadable.
     */
    private static Bitmap decodeSampled(String path, int width, int height) {
        if (!new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles while halving once more still leaves both sides at least the
        // target size. A 4000 x 3000 file for a 1080 x 810 poster: at 1, 2000 and 1500 are large
        // enough, so sample becomes 2; at 2, 4000 / 4 = 1000 is under 1080, so the loop stops and
        // the file is decoded at 2000 x 1500. An unreadable file leaves negative bounds, the loop
        // never runs, and the final decode returns null.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // New options clear inJustDecodeBounds, which would otherwise make this second decode
        // return no pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Border types 1 to 12 (single rect, double rect, double line, round corner, single line,
     * dashed, dotted, circles, arrows, triangles, six point, ragged) drawn in the band of
     * borderWidth px inside the edges, in color1 and color2. Type 0, other types and an empty band
     * give null.
     */
    public static Bitmap renderBorder(int width, int height, int borderWidth, int color1, int color2, int type) {
        if (width <= 0 || height <= 0 || borderWidth <= 0 || type < 1 || type > 12) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // All proportions below are fractions of b. For b = 12, type 1 fills 0 to 12 px in color1
        // and then draws a color2 line from 10 to 12 px at the band's inner edge.
        float b = borderWidth;
        switch (type) {
            case 1:
                drawFrame(canvas, paint, width, height, 0, b, color1);
                // The inner line is b / 6 wide but never thinner than one pixel, so narrow bands
                // still show it.
                drawFrame(canvas, paint, width, height, b - Math.max(1.0f, b / 6), b, color2);
                break;
            case 2:
                // Two bands with a gap between them: 0 to 45% and 60 to 100% of the band width.
                drawFrame(canvas, paint, width, height, 0, b * 0.45f, color1);
                drawFrame(canvas, paint, width, height, b * 0.6f, b, color2);
                break;
            case 3:
                drawFrame(canvas, paint, width, height, b * 0.25f, b * 0.4f, color1);
                drawFrame(canvas, paint, width, height, b * 0.65f, b * 0.8f, color2);
                break;
            case 4:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(b / 3);
                paint.setColor(color1);
                // The stroke is b / 3 wide and centred on a rect inset by b / 3, so it covers b /
                // 6 to b / 2; the inner round rect sits at 0.8 b with a thinner line and a smaller
                // corner radius.
                canvas.drawRoundRect(new RectF(b / 3, b / 3, width - b / 3, height - b / 3), b * 1.5f, b * 1.5f, paint);
                paint.setStrokeWidth(Math.max(1.0f, b / 8));
                paint.setColor(color2);
                canvas.drawRoundRect(new RectF(b * 0.8f, b * 0.8f, width - b * 0.8f, height - b * 0.8f), b, b, paint);
                break;
            case 5:
                drawFrame(canvas, paint, width, height, b * 0.4f, b * 0.6f, color1);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color2);
                // Four squares of side b / 2, each centred on a corner of the band's middle line.
                float c = b / 4;
                canvas.drawRect(b / 2 - c, b / 2 - c, b / 2 + c, b / 2 + c, paint);
                canvas.drawRect(width - b / 2 - c, b / 2 - c, width - b / 2 + c, b / 2 + c, paint);
                canvas.drawRect(width - b / 2 - c, height - b / 2 - c, width - b / 2 + c, height - b / 2 + c, paint);
                canvas.drawRect(b / 2 - c, height - b / 2 - c, b / 2 + c, height - b / 2 + c, paint);
                break;
            case 6:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(b / 3);
                RectF line = new RectF(b / 2, b / 2, width - b / 2, height - b / 2);
                paint.setColor(color1);
                // Dashes are b long with 2 b gaps. The second pass is shifted by 1.5 b, half the 3
                // b pattern, so its dashes run from 1.5 b to 2.5 b, centred in color1's gaps from
                // b to 3 b.
                paint.setPathEffect(new DashPathEffect(new float[]{b, b * 2}, 0));
                canvas.drawRect(line, paint);
                paint.setColor(color2);
                paint.setPathEffect(new DashPathEffect(new float[]{b, b * 2}, b * 1.5f));
                canvas.drawRect(line, paint);
                break;
            default:
                drawMotifs(canvas, paint, width, height, b, color1, color2, type);
        }
        return bitmap;
    }

    /**
     * Fills the frame between from and to px inside the edges.
     */
    private static void drawFrame(Canvas canvas, Paint paint, int width, int height, float from, float to, int color) {
        // A stroke is centred on its rect, so insetting by the midpoint with a width of to - from
        // covers exactly that band: from 0 to 12 gives inset 6 and stroke 12, filling 0 to 12 px.
        float inset = (from + to) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(to - from);
        paint.setColor(color);
        canvas.drawRect(inset, inset, width - inset, height - inset, paint);
    }

    /**
     * Repeats the motif of border types 7 to 12 along the middle of the band, clockwise from the
     * top left corner, alternating the two colours. In each motif's own coordinates x runs along
     * the edge and y points into the poster.
     */
    private static void drawMotifs(Canvas canvas, Paint paint, int width, int height, float b, int color1, int color2, int type) {
        // Dots of type 7 sit 0.7 b apart; the larger motifs take a full b each.
        float step = type == 7 ? b * 0.7f : b;
        float m = b / 2;
        // Each edge runs along the middle of the band, clockwise: top left to right, right side
        // downwards, bottom right to left, left side upwards.
        float[][] edges = {{m, m, width - m, m}, {width - m, m, width - m, height - m}, {width - m, height - m, m, height - m}, {m, height - m, m, m}};
        if (type == 12) {
            // The ragged border first lays a color2 strip on the outer b / 3, which the teeth then
            // hang from.
            drawFrame(canvas, paint, width, height, 0, b / 3, color2);
        }
        int index = 0;
        for (int e = 0; e < edges.length; e++) {
            float[] edge = edges[e];
            // Every edge is horizontal or vertical, so adding the absolute differences gives its
            // exact length.
            float length = Math.abs(edge[2] - edge[0]) + Math.abs(edge[3] - edge[1]);
            // Rounding length / step spaces the motifs evenly along each edge. Because t stops
            // short of 1, an edge's end point is never drawn; it is the next edge's start, so
            // corners get one motif, not two.
            int count = Math.max(1, Math.round(length / step));
            for (int i = 0; i < count; i++) {
                float t = (float) i / count;
                canvas.save();
                canvas.translate(edge[0] + (edge[2] - edge[0]) * t, edge[1] + (edge[3] - edge[1]) * t);
                // Rotating by 90 degrees per edge turns the motif's x axis along the direction of
                // travel and its y axis into the poster: on the right edge x points down and y
                // points left.
                canvas.rotate(e * 90.0f);
                // The colour follows one running index across all four edges, so the alternation
                // carries on around the corners rather than restarting on each edge.
                int color = index % 2 == 0 ? color1 : color2;
                drawMotif(canvas, paint, b, step, type, index, color, color2);
                canvas.restore();
                index++;
            }
        }
    }

    private static void drawMotif(Canvas canvas, Paint paint, float b, float step, int type, int index, int color, int color2) {
        Path path = new Path();
        // The paint is shared by every motif, so style and colour are set again on each call.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        switch (type) {
            case 7:
                canvas.drawCircle(0, 0, b / 5, paint);
                break;
            case 8:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(1.0f, b / 10));
                canvas.drawCircle(0, 0, b * 0.35f, paint);
                paint.setStyle(Paint.Style.FILL);
                // The ring's centre dot is always color2, even on rings that are themselves drawn
                // in color2.
                paint.setColor(color2);
                canvas.drawCircle(0, 0, b / 10, paint);
                break;
            case 9:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(1.0f, b / 6));
                paint.setStrokeCap(Paint.Cap.ROUND);
                // An arrowhead with its point ahead in the direction of travel, so the arrows run
                // clockwise around the poster.
                path.moveTo(-b / 5, -b / 3);
                path.lineTo(b / 5, 0);
                path.lineTo(-b / 5, b / 3);
                canvas.drawPath(path, paint);
                break;
            case 10:
                // The base lies on the band's outer edge and the point b / 2 into the poster; a
                // base of one step makes neighbouring triangles touch.
                path.moveTo(-step / 2, -b / 2);
                path.lineTo(step / 2, -b / 2);
                path.lineTo(0, b / 2);
                path.close();
                canvas.drawPath(path, paint);
                break;
            case 11:
                float r = b * 0.45f;
                for (int k = 0; k < 2; k++) {
                    path.reset();
                    for (int p = 0; p < 3; p++) {
                        // Two triangles, the second turned by 60 degrees, each with its first
                        // corner straight up, make the six point star.
                        double angle = Math.toRadians(k * 60 + p * 120 - 90);
                        float x = (float) (r * Math.cos(angle));
                        float y = (float) (r * Math.sin(angle));
                        if (p == 0) {
                            path.moveTo(x, y);
                        } else {
                            path.lineTo(x, y);
                        }
                    }
                    path.close();
                    canvas.drawPath(path, paint);
                }
                break;
            default:
                // ragged: teeth of uneven length from the outer strip into the poster
                float tooth = b * (0.5f + ((index * 7) % 5) / 10.0f);
                paint.setColor(index % 2 == 0 ? color : color2);
                path.moveTo(-step / 2, -b / 2);
                path.lineTo(step / 2, -b / 2);
                path.lineTo(0, -b / 2 + tooth);
                path.close();
                canvas.drawPath(path, paint);
        }
        // Arrows set a round cap; putting back BUTT keeps the shared paint from rounding later
        // strokes.
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    /**
     * The element's art scaled to its width and height, in the single colour bgColor; null for an
     * empty size. The art is a placeholder shape made from the id, different for every id: the
     * group (id / 1000) picks the family, the rest of the id the number of points. Wide elements
     * (at least three times as wide as high) are a bar with a row of dots or diamonds.
     */
    public static Bitmap renderShape(Context context, CornerShape shape) {
        int width = shape.width;
        int height = shape.height;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(shape.bgColor);
        int group = shape.shapeType / 1000;
        // A negative remainder is clamped to 0, so the point and mark counts below never drop
        // under their minimums.
        int variant = Math.max(0, shape.shapeType % 1000);
        Path path = new Path();
        if (width >= height * 3) {
            // a bar through the middle with variant + 2 marks spread along it
            float h = height;
            path.addRect(0, h * 0.42f, width, h * 0.58f, Path.Direction.CW);
            // At least two marks, so marks - 1 below is never zero. Marks spread from h / 2 to
            // width - h / 2: width 300, height 50 and 3 marks put them at 25, 150 and 275.
            int marks = variant + 2;
            for (int i = 0; i < marks; i++) {
                float x = h / 2 + (width - h) * i / (marks - 1);
                // Group 11 draws diamonds as tall as the bar's bitmap; every other group draws
                // circles of radius 0.4 h.
                if (group == 11) {
                    path.moveTo(x, 0);
                    path.lineTo(x + h / 2, h / 2);
                    path.lineTo(x, h);
                    path.lineTo(x - h / 2, h / 2);
                    path.close();
                } else {
                    path.addCircle(x, h / 2, h * 0.4f, Path.Direction.CW);
                }
            }
        } else {
            // At least three points, so the smallest shape is a triangle.
            int points = variant + 3;
            // inner radius per group: polygons, stars of several depths, gears, rings
            float inner;
            switch (group) {
                case 1:
                    // cos(pi / points) puts each inner corner on the straight line between two
                    // outer corners, so group 1 gives plain polygons: 4 points gives cos 45
                    // degrees, about 0.707, a square.
                    inner = (float) Math.cos(Math.PI / points);
                    break;
                case 2:
                    inner = 0.55f;
                    break;
                case 3:
                    inner = 0.25f;
                    break;
                case 4:
                    inner = 0.75f;
                    break;
                case 5:
                    inner = 0.35f;
                    break;
                case 6:
                    inner = 0.85f;
                    break;
                case 7:
                    inner = 0.6f;
                    break;
                case 8:
                    inner = 0.45f;
                    break;
                case 9:
                    inner = 0.15f;
                    break;
                default:
                    inner = 0.65f;
                    break;
            }
            // The radii are half the width and half the height, so a non-square element gives a
            // stretched star that fills its bitmap.
            addStar(path, width / 2.0f, height / 2.0f, width / 2.0f, height / 2.0f, points, inner);
            if (group == 10) {
                // rings: the same star with a round hole
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addOval(new RectF(width * 0.3f, height * 0.3f, width * 0.7f, height * 0.7f), Path.Direction.CW);
            }
        }
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * A star of the given points about (cx, cy) with radii rx, ry, its inner corners at inner
     * times the radius; the first point faces up.
     */
    private static void addStar(Path path, float cx, float cy, float rx, float ry, int points, float inner) {
        // A star of n points has 2 n corners alternating outer and inner, each pi / n apart
        // starting at -pi / 2: 5 points gives 10 corners 36 degrees apart.
        for (int i = 0; i < points * 2; i++) {
            double angle = Math.PI * i / points - Math.PI / 2;
            float radius = i % 2 == 0 ? 1.0f : inner;
            float x = cx + (float) (Math.cos(angle) * rx * radius);
            float y = cy + (float) (Math.sin(angle) * ry * radius);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    /**
     * A size in dp for the element id on a poster viewWidth px wide: its height is at most 10% of
     * the width, and wide elements are kept to 60% of the width. The width to height ratio is the
     * one CornerShape gives the id.
     */
    public static int computeElementSize(Context context, int id, int viewWidth) {
        // The probe is built only to read the width to height ratio that CornerShape gives this
        // id.
        CornerShape probe = new CornerShape(context, id, 1000, 0.0f, 0);
        float ratio = (float) probe.width / probe.height;
        // For a 1080 px poster and a ratio of 2, min(0.1, 0.3) gives a 108 px height. For a ratio
        // of 10, 0.6 / 10 = 0.06 wins, giving 64.8 px high and 648 px wide, which is 60% of the
        // poster.
        float heightPx = viewWidth * Math.min(0.1f, 0.6f / ratio);
        // Pixels become dp by dividing by density: 108 px at density 3 is 36 dp. No element is
        // smaller than 8 dp.
        return Math.max(8, Math.round(heightPx / context.getResources().getDisplayMetrics().density));
    }

    /**
     * Base padding {left, top, right, bottom} around a text of width x height for word background
     * type 0 to 10; TextLabel scales it.
     */
    public static int[] computeInsets(int type, int width, int height) {
        // Except for type 10, the padding depends only on the text height: type 1 with a height of
        // 30 gives {10, 7, 10, 7}.
        int h = height;
        switch (type) {
            case 0:
                return new int[]{h / 10, h / 10, h / 10, h / 10};
            case 1:
                return new int[]{h / 3, h / 4, h / 3, h / 4};
            case 3:
            case 6:
                return new int[]{h * 3 / 4, h / 3, h * 3 / 4, h / 3};
            case 4:
                return new int[]{h / 6, h / 6, h / 6, h / 2};
            case 5:
                return new int[]{h, h / 4, h, h / 4};
            case 7:
                return new int[]{h * 2 / 3, h / 4, h * 2 / 3, h / 4};
            case 9:
                return new int[]{h / 3, h / 4, h, h / 4};
            case 10:
                // the square badge pads the shorter side up to the longer one; TextLabel scales
                // the vertical insets more, so the height wins and the text is centered across
                int wider = Math.max(0, width - h) / 2;
                int taller = Math.max(0, h - width) / 2;
                return new int[]{h / 3 + taller, h / 3 + wider, h / 3 + taller, h / 3 + wider};
            default:
                // 2 and 8
                return new int[]{h / 2, h / 4, h / 2, h / 4};
        }
    }

    /**
     * The label's background, getWidth() x getHeight(), in its background colour (bgColor) with
     * its border (border px in the colour strokeColor): 0 none, 1 box, 2 rounded box, 3 pill, 4
     * underline, 5 ribbon, 6 oval, 7 slanted box, 8 cut corners, 9 tag, 10 square badge.
     */
    public static Bitmap renderLabelBackground(TextLabel label) {
        int width = label.getWidth();
        int height = label.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (label.shape == 0) {
            // Type 0 still returns a transparent bitmap of the label's size rather than null, so
            // callers always have something to draw the text on.
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        // The path is inset by half the border, because a stroke is centred on the path and would
        // otherwise lose half its width outside the bitmap.
        float half = label.border / 2.0f;
        float l = half;
        float t = half;
        float r = width - half;
        float bottom = height - half;
        // Corner radii, notches and cuts are fractions of this inner height, so shapes keep their
        // look as the text grows.
        float h = bottom - t;
        float cy = (t + bottom) / 2;
        Path path = new Path();
        switch (label.shape) {
            case 1:
                path.addRect(l, t, r, bottom, Path.Direction.CW);
                break;
            case 2:
                path.addRoundRect(new RectF(l, t, r, bottom), h / 4, h / 4, Path.Direction.CW);
                break;
            case 3:
                path.addRoundRect(new RectF(l, t, r, bottom), h / 2, h / 2, Path.Direction.CW);
                break;
            case 4:
                // The underline band is h / 8 thick but at least 2 px; it is filled, and the
                // border below outlines it.
                path.addRect(l, bottom - Math.max(2.0f, h / 8), r, bottom, Path.Direction.CW);
                break;
            case 5:
                path.moveTo(l, t);
                path.lineTo(r, t);
                // The ribbon's two ends are notched h / 3 deep at the vertical centre.
                path.lineTo(r - h / 3, cy);
                path.lineTo(r, bottom);
                path.lineTo(l, bottom);
                path.lineTo(l + h / 3, cy);
                path.close();
                break;
            case 6:
                path.addOval(new RectF(l, t, r, bottom), Path.Direction.CW);
                break;
            case 7:
                path.moveTo(l + h / 3, t);
                path.lineTo(r, t);
                path.lineTo(r - h / 3, bottom);
                path.lineTo(l, bottom);
                path.close();
                break;
            case 8:
                float cut = h / 4;
                path.moveTo(l + cut, t);
                path.lineTo(r - cut, t);
                path.lineTo(r, t + cut);
                path.lineTo(r, bottom - cut);
                path.lineTo(r - cut, bottom);
                path.lineTo(l + cut, bottom);
                path.lineTo(l, bottom - cut);
                path.lineTo(l, t + cut);
                path.close();
                break;
            case 9:
                path.moveTo(l, t);
                // The tag's point takes the last h / 2 of the width, ending at the vertical
                // centre.
                path.lineTo(r - h / 2, t);
                path.lineTo(r, cy);
                path.lineTo(r - h / 2, bottom);
                path.lineTo(l, bottom);
                path.close();
                break;
            default:
                // Type 10 and any unknown type get a box with corners rounded by h / 6.
                path.addRoundRect(new RectF(l, t, r, bottom), h / 6, h / 6, Path.Direction.CW);
                break;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(label.bgColor);
        // The fill goes first so the border stroke is drawn over its edge.
        canvas.drawPath(path, paint);
        if (label.border > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(label.border);
            paint.setColor(label.strokeColor);
            canvas.drawPath(path, paint);
            if (label.shape == 10) {
                // the badge's inner frame line
                float inner = label.border * 3.0f;
                canvas.drawRoundRect(new RectF(l + inner, t + inner, r - inner, bottom - inner), h / 8, h / 8, paint);
            }
        }
        return bitmap;
    }
}
