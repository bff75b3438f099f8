package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: context, appConfig, services, accountStore, requestParams.
 */
public final class AccountManager {
    public final Object context;
    public final Object appConfig;
    public final Object services;
    public final Object accountStore;
    public final Object requestParams;

    public AccountManager(Object context, Object appConfig, Object services, Object accountStore, Object requestParams) {
        this.context = context;
        this.appConfig = appConfig;
        this.services = services;
        this.accountStore = accountStore;
        this.requestParams = requestParams;
    }
}
