/*
 * Pairs a fixed name with an enabled state that can change.
 */
package app.state;

public class NamedFlag {
    public boolean enabled;
    public final String name;

    public NamedFlag(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
