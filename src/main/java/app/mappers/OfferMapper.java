package app.mappers;

/**
 * Built by its factory with nothing handed in; it holds no state.
 */
public final class OfferMapper {
    public OfferMapper() {
    }
}
