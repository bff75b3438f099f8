package app.checks;

/**
 * Holds what its factory hands it: authCheck.
 */
public final class AccessCheck {
    public final Object authCheck;

    public AccessCheck(Object authCheck) {
        this.authCheck = authCheck;
    }
}
