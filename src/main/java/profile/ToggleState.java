/*
 * Holds a single mutable on/off flag, false until set.
 */
package profile;

public final class ToggleState {
    public boolean enabled;
}
