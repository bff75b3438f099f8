package textutil;

/**
 * String building for the article image helpers: a builder started with the given text, to which the callers
 * append query parameters.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
