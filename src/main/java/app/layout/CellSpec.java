package app.layout;

import java.util.List;

/**
 * Kind, count, style and the cells list are fixed, while column, row and span may be changed
 * later.
 */
public class CellSpec {
    public int column;
    public final int count;
    public final List<RotatedShape> cells;
    public final int kind;
    public int row;
    public int span;
    public final ColorTheme style;

    public CellSpec(int kind, int count, int column, int row, int span, ColorTheme style, List<RotatedShape> cells) {
        this.kind = kind;
        this.count = count;
        this.column = column;
        this.row = row;
        this.span = span;
        this.style = style;
        this.cells = cells;
    }
}
