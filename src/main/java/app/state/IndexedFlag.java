/*
 * Pairs a fixed index with a checked state that can change.
 */
package app.state;

public class IndexedFlag {
    public final int index;
    public boolean checked;

    public IndexedFlag(int index, boolean checked) {
        this.index = index;
        this.checked = checked;
    }
}
