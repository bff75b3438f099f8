package app.di5;

import javax.inject.Provider;

/**
 * Builds a new AuthToken from the AppConfig on every get().
 */
public final class AuthTokenFactory implements Provider<AuthToken> {
    public final Provider<?> appConfigProvider;
    public final int kind;

    public AuthTokenFactory(Provider<?> appConfigProvider, int kind) {
        this.appConfigProvider = appConfigProvider;
        this.kind = kind;
    }

    @Override
    public AuthToken get() {
        return new AuthToken(appConfigProvider.get());
    }
}
