package mathutil;

/**
 * Small number helpers.
 */
public final class MathHelpers {
    private MathHelpers() {}

    /** The value at fraction between start (0) and stop (1). */
    public static float lerp(float start, float stop, float fraction) {
        return (1.0F - fraction) * start + fraction * stop;
    }
}
