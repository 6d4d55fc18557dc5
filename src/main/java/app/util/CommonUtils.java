/*
 * Static helpers with no shared state: linear mapping of floats and ints, a Paint factory, string
 * concatenation through StringBuilder or '+', and a connectivity check through
 * ConnectivityManager.
 */
package app.util;

import android.content.Context;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

/**
 * Static helpers for arithmetic, string building and the network check.
 */
public class CommonUtils {
    /**
     * Shifts by offset, scales, then adds base; e.g. (10, 2, 3, 1) gives 25.
     */
    public static float mapValue(float value, float offset, float scale, float base) {
        return (value - offset) * scale + base;
    }
    /**
     * Multiplies before dividing in int arithmetic, so truncation happens once and large products
     * can overflow; e.g. (7, 3, 2, 1) gives 21 / 2 = 10, plus 1 is 11.
     */
    public static int scaleInt(int value, int multiplier, int divisor, int offset) {
        return value * multiplier / divisor + offset;
    }
    /**
     * Flags go to the Paint constructor, where 1 is ANTI_ALIAS_FLAG; filter turns on bitmap
     * filtering when the paint draws scaled bitmaps.
     */
    public static Paint createFilteredPaint(int flags, boolean filter) {
        Paint paint = new Paint(flags);
        paint.setFilterBitmap(filter);
        return paint;
    }
    /**
     * The capacity only sizes the builder's initial buffer; a longer result still grows it.
     */
    public static String concatStringInt(int capacity, String text, int number) {
        return new StringBuilder(capacity)
                .append(text)
                .append(number)
                .toString();
    }

    public static String concatMixed(int capacity, String first, int second, String third, int fourth) {
        return new StringBuilder(capacity)
                .append(first)
                .append(second)
                .append(third)
                .append(fourth)
                .toString();
    }

    public static String concatTwoStrings(int capacity, String first, String second) {
        return new StringBuilder(capacity)
                .append(first)
                .append(second)
                .toString();
    }

    public static String concatThreeStrings(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity)
                .append(first)
                .append(second)
                .append(third)
                .toString();
    }

    public static String concatFourStrings(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity)
                .append(first)
                .append(second)
                .append(third)
                .append(fourth)
                .toString();
    }

    public static String joinStringInt(String text, int number) {
        return text + number;
    }

    /**
     * The fragment is appended through its toString(), or as "null" for a null fragment.
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String joinThreeStrings(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends to the caller's builder, which keeps the added text, and returns everything it now
     * holds, including earlier content.
     */
    public static String appendTwoStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Works like appendTwoStrings, with the parser's current position description as the first
     * part.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * String.valueOf turns null into "null", so e.g. (null, 2) gives 6 instead of throwing.
     */
    public static int lengthPlus(String text, int extra) {
        return String.valueOf(text).length() + extra;
    }

    /**
     * Returns the builder itself rather than a String so callers can keep appending.
     */
    public static StringBuilder buildString(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity)
                .append(first)
                .append(second)
                .append(third)
                .append(fourth);
    }

    /**
     * True when the active network is connected; no ConnectivityManager or no active network
     * counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
