package app.repository;

/**
 * Built by its factory for the core component; it holds what it is handed: remoteSubscriptionService, subscriptionCache, servicesClient, subscriptionMapper, appConfig.
 */
public final class SubscriptionRepository {
    public final Object remoteSubscriptionService;
    public final Object subscriptionCache;
    public final Object servicesClient;
    public final Object subscriptionMapper;
    public final Object appConfig;

    public SubscriptionRepository(Object remoteSubscriptionService, Object subscriptionCache, Object servicesClient, Object subscriptionMapper, Object appConfig) {
        this.remoteSubscriptionService = remoteSubscriptionService;
        this.subscriptionCache = subscriptionCache;
        this.servicesClient = servicesClient;
        this.subscriptionMapper = subscriptionMapper;
        this.appConfig = appConfig;
    }
}
