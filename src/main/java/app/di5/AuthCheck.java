package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: accountStore.
 */
public final class AuthCheck {
    public final Object accountStore;

    public AuthCheck(Object accountStore) {
        this.accountStore = accountStore;
    }
}
