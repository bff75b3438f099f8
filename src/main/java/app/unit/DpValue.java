package app.unit;

/**
 * Dp values (Compose's Dp) kept as plain floats, compared, hashed and printed as Dp does.
 */
public final class DpValue {
    private DpValue() {}

    public static boolean equalsDp(float a, float b) {
        return Float.compare(a, b) == 0;
    }

    /** "16.0.dp", or "Dp.Unspecified" for NaN. */
    public static String toDpString(float value) {
        return Float.isNaN(value) ? "Dp.Unspecified" : value + ".dp";
    }

    /** One step of a hash over dp fields: (hash + the value's hash) * multiplier. */
    public static int hashStep(float value, int hash, int multiplier) {
        return (hash + Float.hashCode(value)) * multiplier;
    }
}
