package app.modules;

import app.di5.ApiClient;
import javax.inject.Provider;

/**
 * Builds a new ApiClient on every get().
 */
public final class ApiClientFactory implements Provider<ApiClient> {
    public final Provider<?> apiConfigProvider;

    public ApiClientFactory(Provider<?> apiConfigProvider) {
        this.apiConfigProvider = apiConfigProvider;
    }

    @Override
    public ApiClient get() {
        return new ApiClient(apiConfigProvider.get());
    }
}
