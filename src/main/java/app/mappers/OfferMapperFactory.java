package app.mappers;

import javax.inject.Provider;

/**
 * Builds a new OfferMapper on every get().
 */
public final class OfferMapperFactory implements Provider<OfferMapper> {
    public static final class InstanceHolder {
        public static final OfferMapperFactory INSTANCE = new OfferMapperFactory();
    }

    public OfferMapperFactory() {
    }

    @Override
    public OfferMapper get() {
        return new OfferMapper();
    }
}
