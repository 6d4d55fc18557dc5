/*
 * Checks BitmapUtils' point rotation, point-in-quad test and signed angle between two points
 * around a centre, all on hand-worked values. For example, rotating (10,0) about the origin by 90
 * degrees gives (0,10), so positive angles turn from +x towards +y.
 */
package com.zenlavo.auto.postergenerator.app.graphics;

import android.graphics.Point;

import app.graphics.BitmapUtils;
import app.layout.Quad;

import com.zenlavo.auto.postergenerator.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
    }

    /** The geometry that selection, hit testing and the rotate handle rest on. */
    @Test
    public void geometryOnKnownValues() {
        assertEquals(new Point(0, 10), BitmapUtils.rotatePoint(new Point(10, 0), new Point(0, 0), 90f));
        // (15,5) is offset (10,0) from the centre (5,5); a 180-degree turn makes the offset
        // (-10,0), which lands on (-5,5).
        assertEquals(new Point(-5, 5), BitmapUtils.rotatePoint(new Point(15, 5), new Point(5, 5), 180f));

        Quad square = new Quad(new Point(0, 0), new Point(10, 0), new Point(10, 10), new Point(0, 10));
        assertTrue(BitmapUtils.isInside(new Point(5, 5), square));
        // A point exactly on an edge, (10,5) on the right side, counts as inside, while (11,5),
        // one unit further out, does not.
        assertTrue(BitmapUtils.isInside(new Point(10, 5), square));
        assertFalse(BitmapUtils.isInside(new Point(11, 5), square));
        Quad diamond = new Quad(new Point(5, 0), new Point(10, 5), new Point(5, 10), new Point(0, 5));
        // The diamond's corners are the midpoints of a 10x10 square; (1,1) lies inside that square
        // but outside the diamond, so the check follows the real edges, not a bounding box.
        assertTrue(BitmapUtils.isInside(new Point(5, 8), diamond));
        assertFalse(BitmapUtils.isInside(new Point(1, 1), diamond));
        // A quad with a null corner gives false rather than throwing.
        assertFalse(BitmapUtils.isInside(new Point(5, 5), new Quad(new Point(0, 0), null, new Point(10, 10), new Point(0, 10))));

        Point center = new Point(0, 0);
        // Going from (0,10) to (10,0) gives +90 and the reverse gives -90, so the sign follows the
        // direction of travel.
        assertEquals(90f, BitmapUtils.angleBetween(center, new Point(0, 10), new Point(10, 0)), 1e-4);
        assertEquals(-90f, BitmapUtils.angleBetween(center, new Point(10, 0), new Point(0, 10)), 1e-4);
        // across the +-180 line the angle wraps to the short way round
        assertEquals(11.42f, BitmapUtils.angleBetween(center, new Point(-10, -1), new Point(-10, 1)), 0.01);
    }
}
