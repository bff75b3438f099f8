package app.mappers;

import javax.inject.Provider;

/**
 * Builds a new PlanMapper on every get().
 */
public final class PlanMapperFactory implements Provider<PlanMapper> {
    public static final class InstanceHolder {
        public static final PlanMapperFactory INSTANCE = new PlanMapperFactory();
    }

    public PlanMapperFactory() {
    }

    @Override
    public PlanMapper get() {
        return new PlanMapper();
    }
}
