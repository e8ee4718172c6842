/*
 * Immutable holder of one boolean enabled value, fixed at construction.
 */
package app.model;

public class Flag {
    public final boolean enabled;

    public Flag(boolean enabled) {
        this.enabled = enabled;
    }

}
