package app.results;

/**
 * The raw failure marker of kotlin.Result (the library's published helper, not reachable from
 * Kotlin sources).
 */
public final class FailureValues {
    private FailureValues() {}

    public static Object of(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }
}
