/*
 * Pairs a text label with an int value, both fixed after construction.
 */
package app.layout;

public class NamedValue {
    public final String label;
    public final int value;

    public NamedValue(String label, int value) {
        this.label = label;
        this.value = value;
    }
}
