package app.easing;

import app.animation.Easing;

public final class LinearEase extends Easing {

    /**
     * Shared instance; this class declares no fields of its own.
     */
    public static final LinearEase INSTANCE = new LinearEase();
}
