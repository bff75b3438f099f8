package app.strings;

/**
 * Builds the WHERE clauses that carry their value inline, such as "service_id=5".
 */
public final class Interpolator {

    private Interpolator() {
    }

    public static String buildEqualsClause(long value, String prefix) {
        return prefix + value;
    }
}
