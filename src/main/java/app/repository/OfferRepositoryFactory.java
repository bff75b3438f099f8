package app.repository;

import javax.inject.Provider;

/**
 * Builds a new OfferRepository on every get().
 */
public final class OfferRepositoryFactory implements Provider<OfferRepository> {
    public final Provider<?> remoteCatalogProvider;
    public final Provider<?> subscriptionParserProvider;
    public final Provider<?> offerMapperProvider;
    public final Provider<?> planMapperProvider;
    public final Provider<?> priceMapperProvider;

    public OfferRepositoryFactory(Provider<?> remoteCatalogProvider, Provider<?> subscriptionParserProvider, Provider<?> offerMapperProvider, Provider<?> planMapperProvider, Provider<?> priceMapperProvider) {
        this.remoteCatalogProvider = remoteCatalogProvider;
        this.subscriptionParserProvider = subscriptionParserProvider;
        this.offerMapperProvider = offerMapperProvider;
        this.planMapperProvider = planMapperProvider;
        this.priceMapperProvider = priceMapperProvider;
    }

    @Override
    public OfferRepository get() {
        return new OfferRepository(remoteCatalogProvider.get(), subscriptionParserProvider.get(), offerMapperProvider.get(), planMapperProvider.get(), priceMapperProvider.get());
    }
}
