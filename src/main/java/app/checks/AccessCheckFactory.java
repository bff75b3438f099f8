package app.checks;

import javax.inject.Provider;

/**
 * Builds a new AccessCheck on every get() from the values its providers give at that call.
 */
public final class AccessCheckFactory implements Provider<AccessCheck> {
    public final int kind;
    public final Provider<?> authCheckProvider;

    public AccessCheckFactory(int kind, Provider<?> authCheckProvider) {
        this.kind = kind;
        this.authCheckProvider = authCheckProvider;
    }

    @Override
    public AccessCheck get() {
        return new AccessCheck(authCheckProvider.get());
    }
}
