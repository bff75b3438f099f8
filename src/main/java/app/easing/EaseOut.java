package app.easing;

import app.animation.Easing;

public final class EaseOut extends Easing {

    /**
     * Shared instance; this class declares no fields of its own.
     */
    public static final EaseOut INSTANCE = new EaseOut();
}
