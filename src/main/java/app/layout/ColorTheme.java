/*
 * Holds one theme's palette as packed color ints parsed from hex strings, keyed by themeId.
 * Primary, secondary and accent colors and the selected flag can be changed after construction;
 * all other colors are fixed.
 */
package app.layout;

import android.graphics.Color;

public class ColorTheme {
    public int accentColor;
    public final int backgroundColor;
    public final int borderColor;
    public final int disabledColor;
    public final int dividerColor;
    public final int errorColor;
    public final int hintColor;
    public final int highlightColor;
    public int primaryColor;
    /**
     * Starts false for every new theme; the constructor does not take it.
     */
    public boolean selected = false;
    public int secondaryColor;
    public final int shadowColor;
    public final int themeId;
    public final int textColor;

    public ColorTheme(int themeId, String primaryHex, String secondaryHex, String accentHex, String textHex, String borderHex, String shadowHex, String backgroundHex, String highlightHex, String dividerHex, String hintHex, String errorHex, String disabledHex) {
        this.themeId = themeId;
        // Each hex string is given without its leading hash, which is prepended here;
        // Color.parseColor throws IllegalArgumentException if the result is not a valid color,
        // such as one with a missing or extra digit.
        this.primaryColor = Color.parseColor("#" + primaryHex);
        this.secondaryColor = Color.parseColor("#" + secondaryHex);
        this.accentColor = Color.parseColor("#" + accentHex);
        this.textColor = Color.parseColor("#" + textHex);
        this.borderColor = Color.parseColor("#" + borderHex);
        this.shadowColor = Color.parseColor("#" + shadowHex);
        this.backgroundColor = Color.parseColor("#" + backgroundHex);
        this.highlightColor = Color.parseColor("#" + highlightHex);
        this.dividerColor = Color.parseColor("#" + dividerHex);
        this.hintColor = Color.parseColor("#" + hintHex);
        this.errorColor = Color.parseColor("#" + errorHex);
        this.disabledColor = Color.parseColor("#" + disabledHex);
    }
}
