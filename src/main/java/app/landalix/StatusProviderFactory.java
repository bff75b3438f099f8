/*
 * Dependency-injection provider that constructs a new ProfileRepository each time get is called.
 * It holds five injected providers, resolves them in field order and passes the results to the
 * repository constructor in that same order: the general requester, response cache, profile
 * mapper, sparse array mapper and update mapper. No instance is kept here, so callers that need
 * one shared repository must hold on to it themselves.
 */
package app.landalix;

import app.purchase.GeneralRequester;
import app.subscriptions2.ResponseCache;
import javax.inject.Provider;
import provider.UpdateCcDataMapper;
import provider.ProfileMapper;
import provider.SparseArrayMapper;

public final class StatusProviderFactory implements Provider {
    public final Provider<GeneralRequester> serviceProvider;
    public final Provider<ResponseCache> sessionProvider;
    public final Provider<ProfileMapper> clockProvider;
    public final Provider<SparseArrayMapper> configProvider;
    public final Provider<UpdateCcDataMapper> cacheProvider;

    public StatusProviderFactory(Provider<GeneralRequester> serviceProvider, Provider<ResponseCache> sessionProvider, Provider<ProfileMapper> clockProvider, Provider<SparseArrayMapper> configProvider, Provider<UpdateCcDataMapper> cacheProvider) {
        this.serviceProvider = serviceProvider;
        this.sessionProvider = sessionProvider;
        this.clockProvider = clockProvider;
        this.configProvider = configProvider;
        this.cacheProvider = cacheProvider;
    }

    @Override
    public final Object get() {
        // Resolving each provider here, not in the constructor, defers creating the dependencies
        // until a repository is requested.
        GeneralRequester serviceProvider = this.serviceProvider.get();
        ResponseCache sessionProvider = this.sessionProvider.get();
        ProfileMapper clockProvider = this.clockProvider.get();
        SparseArrayMapper configProvider = this.configProvider.get();
        UpdateCcDataMapper cacheProvider = this.cacheProvider.get();
        return new ProfileRepository(serviceProvider, sessionProvider, clockProvider, configProvider, cacheProvider);
    }
}
