/*
 * Sizes and places a text label box: the text bounds, scaled insets and a border give its size,
 * and a shape of 10 makes it square. The insets come from baseSizes through setScale, which the
 * constructor calls with 1.2. The corners come from setPosition, which treats x and y as the
 * centre. Changing the scale or border alters the size but not the stored corners until
 * updateCorners runs again.
 */
package app.layout;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import app.graphics.BitmapUtils;

public class TextLabel extends RotatedShape {
    /**
     * Border thickness is added once per side, so twice to each dimension.
     */
    public int border 		= 1;
    public final Rect bounds;
    public final int[] baseSizes;
    public int strokeColor;
    public int bgColor;
    public int textColor;
    public float scale;
    public int[] scaledInsets;
    public final int shape;
    /**
     * Default shadow: black at alpha 128, offsets of 5 and a radius of 10, until setShadow
     * replaces all four values.
     */
    public int shadowColor 	= Color.argb(128, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
    public int shadowDx 	= 5;
    public int shadowDy 	= 5;
    public int shadowRadius = 10;
    public final String fontPath;
    public final String title;
    public final int textSize;

    public TextLabel(String title, int textSize, int textColor, String fontPath, Rect bounds, int shape, int bgColor, int strokeColor, int[] baseSizes, float rotation) {
        this.title = title;
        this.textSize = textSize;
        this.textColor = textColor;
        this.fontPath = fontPath;
        this.bounds = bounds;
        this.shape = shape;
        this.bgColor = bgColor;
        this.strokeColor = strokeColor;
        this.rotation = rotation;
        this.baseSizes = baseSizes;
        // baseSizes must be assigned before this call, since setScale reads it, and it needs at
        // least four entries.
        setScale(1.2f);
    }

    public void setShadow(int shadowRadius, int shadowDx, int shadowDy, int shadowColor) {
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
    }

    public void setScale(float scale) {
        this.scale = scale;
        this.scaledInsets = new int[4];
        // Horizontal insets grow by only three quarters of the scale.
        double horizontalScale = ((double) scale) * 0.75d;
        int[] insets = this.scaledInsets;
        int[] base = this.baseSizes;
        // Indexes 0 and 2 are the left and right insets, 1 and 3 the top and bottom, and each is
        // truncated: base 10 at scale 1.2 gives 9 across (10 times 0.9) and 12 down.
        insets[0] = (int) (horizontalScale * ((double) ((float) base[0])));
        insets[1] = (int) (base[1] * scale);
        insets[2] = (int) (horizontalScale * ((double) ((float) base[2])));
        insets[3] = (int) (base[3] * scale);
    }

    public final int[] computeSize() {
        // With insets 9, 12, 9, 12 and bounds of 100 by 40, the width is 9 plus 100 plus 9 plus 2,
        // giving 120, and the height is 40 plus 24 plus 2, giving 66.
        int width = this.scaledInsets[0] + this.bounds.width() + this.scaledInsets[2] + (this.border * 2);
        return new int[]{width, this.bounds.height() + this.scaledInsets[1] + this.scaledInsets[3] + (this.border * 2)};
    }

    public int getWidth() {
        int[] size = computeSize();
        // Shape 10 is square: both sides take the larger dimension.
        if (this.shape != 10) {
            return size[0];
        }
        return size[0] > size[1] ? size[0] : size[1];
    }

    /**
     * The width of text plus insets and border, then the drawn width. They differ only for shape
     * 10 when its height is the larger side; the text is centered in the difference.
     */
    public int[] getAlignmentOffsets() {
        return new int[]{computeSize()[0], getWidth()};
    }

    /**
     * Like getTop, this treats x and y as the centre and ignores rotation.
     */
    public int getLeft() {
        return this.x - (getWidth() / 2);
    }

    public int getHeight() {
        int[] size = computeSize();
        if (this.shape != 10) {
            return size[1];
        }
        return size[0] > size[1] ? size[0] : size[1];
    }

    public int getTop() {
        return this.y - (getHeight() / 2);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        updateCorners();
    }

    public final void updateCorners() {
        int width = getWidth() / 2;
        int height = getHeight() / 2;
        int centerX = this.x;
        int left = centerX - width;
        int centerY = this.y;
        int top = centerY - height;
        int right = centerX + width;
        int bottom = centerY + height;
        Point point = new Point(centerX, centerY);
        this.corners[0] = BitmapUtils.rotatePoint(new Point(left, top), point, this.rotation);
        this.corners[1] = BitmapUtils.rotatePoint(new Point(right, top), point, this.rotation);
        this.corners[2] = BitmapUtils.rotatePoint(new Point(right, bottom), point, this.rotation);
        this.corners[3] = BitmapUtils.rotatePoint(new Point(left, bottom), point, this.rotation);
        this.corners[4] = BitmapUtils.rotatePoint(new Point(left, this.y), point, this.rotation);
    }
}
