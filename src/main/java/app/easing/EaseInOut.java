package app.easing;

import app.animation.Easing;

public final class EaseInOut extends Easing {

    /**
     * Shared instance; this class declares no fields of its own.
     */
    public static final EaseInOut INSTANCE = new EaseInOut();
}
