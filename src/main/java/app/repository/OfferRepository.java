package app.repository;

/**
 * Built by its factory for the core component; it holds what it is handed: remoteCatalogService, subscriptionParser, offerMapper, planMapper, priceMapper.
 */
public final class OfferRepository {
    public final Object remoteCatalogService;
    public final Object subscriptionParser;
    public final Object offerMapper;
    public final Object planMapper;
    public final Object priceMapper;

    public OfferRepository(Object remoteCatalogService, Object subscriptionParser, Object offerMapper, Object planMapper, Object priceMapper) {
        this.remoteCatalogService = remoteCatalogService;
        this.subscriptionParser = subscriptionParser;
        this.offerMapper = offerMapper;
        this.planMapper = planMapper;
        this.priceMapper = priceMapper;
    }
}
