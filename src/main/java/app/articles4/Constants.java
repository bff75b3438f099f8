/*
 * Holds one shared int constant, zero, on a LinkMovementMethod2 subclass.
 */
package app.articles4;

import movement.LinkMovementMethod2;

public final class Constants extends LinkMovementMethod2 {
    public static final int ICON_COLOR_DISABLED = 0;
}
