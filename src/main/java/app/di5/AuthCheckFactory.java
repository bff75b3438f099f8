package app.di5;

import javax.inject.Provider;

/**
 * Builds a new AuthCheck on every get().
 */
public final class AuthCheckFactory implements Provider<AuthCheck> {
    public final Provider<?> accountStoreProvider;

    public AuthCheckFactory(Provider<?> accountStoreProvider) {
        this.accountStoreProvider = accountStoreProvider;
    }

    @Override
    public AuthCheck get() {
        return new AuthCheck(accountStoreProvider.get());
    }
}
