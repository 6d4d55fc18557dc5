package app.layout;

import java.util.List;

/**
 * The constructor takes rows before columns, and it keeps the values list it is given rather than
 * a copy.
 */
public class GridValues {
    public final int columnCount;
    public final int offset;
    public final int rowCount;
    public final int spacing;
    public final List<Integer> values;

    public GridValues(int rowCount, int columnCount, List<Integer> values, int offset, int spacing) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.values = values;
        this.offset = offset;
        this.spacing = spacing;
    }
}
