/*
 * Pairs a fixed title with a selected state that can change later.
 */
package app.state;

public class TitledFlag {
    public boolean selected;
    public final String title;

    public TitledFlag(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }
}
