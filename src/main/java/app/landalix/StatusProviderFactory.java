package app.landalix;

import app.purchase.GeneralRequester;
import app.subscriptions2.ResponseCache;
import javax.inject.Provider;
import provider.CacheSource;
import provider.ClockSource;
import provider.ConfigSource;

/**
 * Builds a new ProfileRepository on every get(); no instance is kept between calls.
 */
public final class StatusProviderFactory implements Provider {
    public final Provider<GeneralRequester> serviceProvider;
    public final Provider<ResponseCache> sessionProvider;
    public final Provider<ClockSource> clockProvider;
    public final Provider<ConfigSource> configProvider;
    public final Provider<CacheSource> cacheProvider;

    public StatusProviderFactory(Provider<GeneralRequester> serviceProvider, Provider<ResponseCache> sessionProvider, Provider<ClockSource> clockProvider, Provider<ConfigSource> configProvider, Provider<CacheSource> cacheProvider) {
        this.serviceProvider = serviceProvider;
        this.sessionProvider = sessionProvider;
        this.clockProvider = clockProvider;
        this.configProvider = configProvider;
        this.cacheProvider = cacheProvider;
    }

    @Override
    public final Object get() {
        // Dependencies are resolved in argument order; a provider that throws stops construction
        // before the repository exists.
        GeneralRequester serviceProvider = this.serviceProvider.get();
        ResponseCache sessionProvider = this.sessionProvider.get();
        ClockSource clockProvider = this.clockProvider.get();
        ConfigSource configProvider = this.configProvider.get();
        CacheSource cacheProvider = this.cacheProvider.get();
        return new ProfileRepository(serviceProvider, sessionProvider, clockProvider, configProvider, cacheProvider);
    }
}
