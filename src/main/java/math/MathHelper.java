package math;

/**
 * Animation arithmetic of the render view.
 */
public final class MathHelper {

    private MathHelper() {
    }

    /**
     * The value the given fraction of the way from from to to, added to base: the render view's
     * zoom and scroll animations pass the start value as base, so fraction 0 gives the start and
     * 1 the target.
     */
    public static float blend(float to, float from, float fraction, float base) {
        return (to - from) * fraction + base;
    }
}
