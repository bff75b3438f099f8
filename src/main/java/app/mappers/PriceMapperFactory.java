package app.mappers;

import javax.inject.Provider;

/**
 * Builds a new PriceMapper on every get().
 */
public final class PriceMapperFactory implements Provider<PriceMapper> {
    public static final class InstanceHolder {
        public static final PriceMapperFactory INSTANCE = new PriceMapperFactory();
    }

    public PriceMapperFactory() {
    }

    @Override
    public PriceMapper get() {
        return new PriceMapper();
    }
}
