package app.di5;

import javax.inject.Provider;

/**
 * Builds a new AdsConfig on every get().
 */
public final class AdsConfigFactory implements Provider<AdsConfig> {
    public AdsConfigFactory() {
    }

    @Override
    public AdsConfig get() {
        return new AdsConfig();
    }
}
