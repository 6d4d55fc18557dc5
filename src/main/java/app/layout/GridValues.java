package app.layout;

import java.util.List;

/**
 * The y offsets of the top image, each label (values), the bottom image and the footer, and the
 * total height. The constructor keeps the values list it is given rather than a copy.
 */
public class GridValues {
    public final int topOffset;
    public final int bottomOffset;
    public final int totalHeight;
    public final int footerOffset;
    public final List<Integer> values;

    public GridValues(int totalHeight, int topOffset, List<Integer> values, int bottomOffset, int footerOffset) {
        this.totalHeight = totalHeight;
        this.topOffset = topOffset;
        this.values = values;
        this.bottomOffset = bottomOffset;
        this.footerOffset = footerOffset;
    }
}
