package app.di5;

import javax.inject.Provider;

/**
 * Builds a new ApiConfig on every get().
 */
public final class ApiConfigFactory implements Provider<ApiConfig> {
    public final Provider<?> contextProvider;
    public final Provider<?> gsonProvider;

    public ApiConfigFactory(Provider<?> contextProvider, Provider<?> gsonProvider) {
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public ApiConfig get() {
        return new ApiConfig(contextProvider.get(), gsonProvider.get());
    }
}
