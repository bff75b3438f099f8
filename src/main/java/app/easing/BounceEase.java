package app.easing;

import app.animation.Easing;

public final class BounceEase extends Easing {

    /**
     * Shared instance; this class declares no fields of its own.
     */
    public static final BounceEase INSTANCE = new BounceEase();
}
