package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: accountManager, services, accountStore.
 */
public final class AccountNavigator {
    public final Object accountManager;
    public final Object services;
    public final Object accountStore;

    public AccountNavigator(Object accountManager, Object services, Object accountStore) {
        this.accountManager = accountManager;
        this.services = services;
        this.accountStore = accountStore;
    }
}
