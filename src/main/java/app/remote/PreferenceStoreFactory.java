package app.remote;

import ads.view.AdViewFactory;
import ads.view.ViewFactory;

import javax.inject.Provider;

/**
 * Builds the ad view factory that the screens place their ad units with, on every get().
 */
public final class PreferenceStoreFactory implements Provider<ViewFactory> {
    public final Object module;
    public final Provider<?> contextProvider;

    public PreferenceStoreFactory(Object module, Provider<?> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public ViewFactory get() {
        return new AdViewFactory();
    }
}
