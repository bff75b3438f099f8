/*
 * Plain mutable holder for one boolean flag, false until set.
 */
package app.ui2;

public class ToggleHolder {

    public boolean enabled;
}
