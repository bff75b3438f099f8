package reporting;

/**
 * Takes errors that are handled where they happen but still reported (MediaCatalog's failed image loads).
 */
public interface ErrorReporter {
    void report(Throwable error);
}
