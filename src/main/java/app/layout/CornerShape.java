/*
 * Builds a rotated box of a given shape type, with pixel sides derived from a size and the type,
 * and keeps four rotated corners plus one edge point in the corners array inherited from
 * RotatedShape. The position is the box centre; setPosition stores it and recomputes the corners,
 * so the corners stay null until that first call.
 */
package app.layout;

import android.content.Context;
import android.graphics.Point;

import app.graphics.BitmapUtils;

public class CornerShape extends RotatedShape {
    public final Context context;
    public int height;
    public final int shapeType;
    public int size;
    public int bgColor;
    public int width;

    public CornerShape(Context context, int shapeType, int size, float rotation, int bgColor) {
        this.context = context;
        this.shapeType = shapeType;
        this.rotation = rotation;
        this.bgColor = bgColor;
        this.size = size;
        int type = this.shapeType;
        // The width depends on the shape type; the height is always the size.
        if (type == 2000) {
            this.width = BitmapUtils.dpToPx(this.context, (float) ((int) (((float) size) * 1.25f)));
            this.height = BitmapUtils.dpToPx(this.context, (float) size);
        } else if (type != 3000) {
            // Types 8001, 8002, 8003 and 8004 give widths of 3, 5, 2 and 2 times the size; each
            // return ends the constructor once both sides are set.
            switch (type) {
                case 8001:
                    this.width = BitmapUtils.dpToPx(this.context, (float) (size * 3));
                    this.height = BitmapUtils.dpToPx(this.context, (float) size);
                    return;
                case 8002:
                    this.width = BitmapUtils.dpToPx(this.context, (float) (size * 5));
                    this.height = BitmapUtils.dpToPx(this.context, (float) size);
                    return;
                case 8003:
                case 8004:
                    this.width = BitmapUtils.dpToPx(this.context, (float) (size * 2));
                    this.height = BitmapUtils.dpToPx(this.context, (float) size);
                    return;
                default:
                    // Types 11000 and 11001 use six times the size, 11002 uses eight times, and
                    // any other type gives a square.
                    switch (type) {
                        case 11000:
                        case 11001:
                            this.width = BitmapUtils.dpToPx(this.context, (float) (size * 6));
                            this.height = BitmapUtils.dpToPx(this.context, (float) size);
                            return;
                        case 11002:
                            this.width = BitmapUtils.dpToPx(this.context, (float) (size * 8));
                            this.height = BitmapUtils.dpToPx(this.context, (float) size);
                            return;
                        default:
                            this.width = BitmapUtils.dpToPx(this.context, (float) size);
                            this.height = BitmapUtils.dpToPx(this.context, (float) size);
                            return;
                    }
            }
        } else {
            this.width = BitmapUtils.dpToPx(this.context, (float) ((int) (((float) size) * 1.5f)));
            this.height = BitmapUtils.dpToPx(this.context, (float) size);
        }
    }

    /**
     * The left and top edges ignore rotation, and the halves use integer division, so an odd width
     * of 25 gives a left edge of x minus 12.
     */
    public int getLeft() {
        return this.x - (this.width / 2);
    }

    public int getTop() {
        return this.y - (this.height / 2);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        updateCorners();
    }

    /**
     * Corners 0 to 3 run clockwise from top left, and corner 4 is the midpoint of the left edge;
     * each is turned by rotation about the centre. Changing width, height or rotation needs
     * another call here.
     */
    public final void updateCorners() {
        int halfWidth = this.width / 2;
        int halfHeight = this.height / 2;
        int centerX = this.x;
        int left = centerX - halfWidth;
        int centerY = this.y;
        int top = centerY - halfHeight;
        int right = centerX + halfWidth;
        int bottom = centerY + halfHeight;
        Point point = new Point(centerX, centerY);
        this.corners[0] = BitmapUtils.rotatePoint(new Point(left, top), point, this.rotation);
        this.corners[1] = BitmapUtils.rotatePoint(new Point(right, top), point, this.rotation);
        this.corners[2] = BitmapUtils.rotatePoint(new Point(right, bottom), point, this.rotation);
        this.corners[3] = BitmapUtils.rotatePoint(new Point(left, bottom), point, this.rotation);
        this.corners[4] = BitmapUtils.rotatePoint(new Point(left, this.y), point, this.rotation);
    }
}
