package app.easing;

import app.animation.Easing;

public final class EaseIn extends Easing {

    /**
     * Shared instance; this class declares no fields of its own.
     */
    public static final EaseIn INSTANCE = new EaseIn();
}
