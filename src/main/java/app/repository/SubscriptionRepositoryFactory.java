package app.repository;

import javax.inject.Provider;

/**
 * Builds a new SubscriptionRepository on every get().
 */
public final class SubscriptionRepositoryFactory implements Provider<SubscriptionRepository> {
    public final Provider<?> remoteSubscriptionProvider;
    public final Provider<?> subscriptionProvider;
    public final Provider<?> clientProvider;
    public final Provider<?> subscriptionMapperProvider;
    public final Provider<?> appConfigProvider;

    public SubscriptionRepositoryFactory(Provider<?> remoteSubscriptionProvider, Provider<?> subscriptionProvider, Provider<?> clientProvider, Provider<?> subscriptionMapperProvider, Provider<?> appConfigProvider) {
        this.remoteSubscriptionProvider = remoteSubscriptionProvider;
        this.subscriptionProvider = subscriptionProvider;
        this.clientProvider = clientProvider;
        this.subscriptionMapperProvider = subscriptionMapperProvider;
        this.appConfigProvider = appConfigProvider;
    }

    @Override
    public SubscriptionRepository get() {
        return new SubscriptionRepository(remoteSubscriptionProvider.get(), subscriptionProvider.get(), clientProvider.get(), subscriptionMapperProvider.get(), appConfigProvider.get());
    }
}
