package app.di5;

import app.device.AppConfig;
import javax.inject.Provider;

/**
 * Hands out the feature flags of the AppConfig.
 */
public final class FeatureFlagsFactory implements Provider<AppConfig.FeatureFlags> {
    public final Object module;
    public final Provider<?> appConfigProvider;

    public FeatureFlagsFactory(Object module, Provider<?> appConfigProvider) {
        this.module = module;
        this.appConfigProvider = appConfigProvider;
    }

    @Override
    public AppConfig.FeatureFlags get() {
        return ((AppConfig) appConfigProvider.get()).getFeatureFlags();
    }
}
