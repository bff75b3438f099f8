package app.database;

import javax.inject.Provider;

/**
 * Builds a new AccountStore from the auth token and the services cache on every get().
 */
public final class AccountStoreFactory implements Provider<AccountStore> {
    public final Provider<?> tokenProvider;
    public final Provider<?> serviceManagerProvider;

    public AccountStoreFactory(Provider<?> tokenProvider, Provider<?> serviceManagerProvider) {
        this.tokenProvider = tokenProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public AccountStore get() {
        return new AccountStore(tokenProvider.get(), serviceManagerProvider.get());
    }
}
