/*
 * Position, rotation and a five-slot corner array that starts with nulls.
 */
package app.layout;

import android.graphics.Point;

public class RotatedShape {
    public final Point[] corners = new Point[5];
    public float rotation;
    public int x;
    public int y;
}
