/*
 * Holds two static attribute id arrays, named for colour and style attributes.
 */
package theme;

public final class ThemeAttributes {
    public static final int[] colorAttrs = {
            2130969183,
            2130969791
    };
    public static final int[] styleAttrs = {2130969079};
}
