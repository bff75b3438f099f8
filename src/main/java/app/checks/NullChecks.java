package app.checks;

/**
 * Null checks of the generated providers: a provider that must not hand out null fails with the
 * given message.
 */
public final class NullChecks {

    private NullChecks() {
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }
}
