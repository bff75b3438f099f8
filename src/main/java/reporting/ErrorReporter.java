package reporting;

/**
 * Takes errors that are handled where they happen but still reported (MediaCatalog's failed image loads).
 */
public interface ErrorReporter {
    void report(Throwable error);

    /** The same report, under the name the radio browse tree's section loader calls. */
    default void logError(Throwable error) {
        report(error);
    }
}
