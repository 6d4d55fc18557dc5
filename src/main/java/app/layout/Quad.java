/*
 * Groups four corner points, passed clockwise from top left to bottom left; the fields are final
 * but the Point objects stay mutable.
 */
package app.layout;

import android.graphics.Point;

public class Quad {
    public final Point bottomLeft;
    public final Point bottomRight;
    public final Point topLeft;
    public final Point topRight;

    public Quad(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }
}
