/*
 * Holds a mutable name and enabled flag, with no behavior of its own.
 */
package app.data;

public final class StatusHolder {
    public String name;
    public boolean enabled;
}
