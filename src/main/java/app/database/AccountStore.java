package app.database;

/**
 * Built by its factory for the core component; it holds what it is handed: authToken, services.
 */
public final class AccountStore {
    public final Object authToken;
    public final Object services;

    public AccountStore(Object authToken, Object services) {
        this.authToken = authToken;
        this.services = services;
    }
}
