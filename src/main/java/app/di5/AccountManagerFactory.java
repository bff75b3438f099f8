package app.di5;

import javax.inject.Provider;

/**
 * Builds a new AccountManager on every get() from the values its providers give at that call.
 */
public final class AccountManagerFactory implements Provider<AccountManager> {
    public final Object fragmentModule;
    public final Provider<?> contextProvider;
    public final Provider<?> appConfigProvider;
    public final Provider<?> serviceManagerProvider;
    public final Provider<?> accountStoreProvider;
    public final Provider<?> requestProvider;

    public AccountManagerFactory(Object fragmentModule, Provider<?> contextProvider, Provider<?> appConfigProvider, Provider<?> serviceManagerProvider, Provider<?> accountStoreProvider, Provider<?> requestProvider) {
        this.fragmentModule = fragmentModule;
        this.contextProvider = contextProvider;
        this.appConfigProvider = appConfigProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.accountStoreProvider = accountStoreProvider;
        this.requestProvider = requestProvider;
    }

    @Override
    public AccountManager get() {
        return new AccountManager(contextProvider.get(), appConfigProvider.get(), serviceManagerProvider.get(), accountStoreProvider.get(), requestProvider.get());
    }
}
