package app.easing;

import app.animation.Easing;

public final class ElasticEase extends Easing {

    /**
     * Shared instance; this class declares no fields of its own.
     */
    public static final ElasticEase INSTANCE = new ElasticEase();
}
