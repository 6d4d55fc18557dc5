package app.layout;

import java.util.List;

/**
 * Width, height, style and the cells list are fixed, while the background type, border type and
 * border width may be changed later.
 */
public class CellSpec {
    public int bgType;
    public final int height;
    public final List<RotatedShape> cells;
    public final int width;
    public int borderType;
    public int borderWidth;
    public final ColorTheme style;

    public CellSpec(int width, int height, int bgType, int borderType, int borderWidth, ColorTheme style, List<RotatedShape> cells) {
        this.width = width;
        this.height = height;
        this.bgType = bgType;
        this.borderType = borderType;
        this.borderWidth = borderWidth;
        this.style = style;
        this.cells = cells;
    }
}
