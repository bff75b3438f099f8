package app.di5;

import javax.inject.Provider;

/**
 * Builds a new AccountNavigator on every get().
 */
public final class NavigatorFactory implements Provider<AccountNavigator> {
    public final Object fragmentModule;
    public final Provider<?> accountManagerProvider;
    public final Provider<?> serviceManagerProvider;
    public final Provider<?> accountStoreProvider;

    public NavigatorFactory(Object fragmentModule, Provider<?> accountManagerProvider, Provider<?> serviceManagerProvider, Provider<?> accountStoreProvider) {
        this.fragmentModule = fragmentModule;
        this.accountManagerProvider = accountManagerProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.accountStoreProvider = accountStoreProvider;
    }

    @Override
    public AccountNavigator get() {
        return new AccountNavigator(accountManagerProvider.get(), serviceManagerProvider.get(), accountStoreProvider.get());
    }
}
