package app.di5;

import javax.inject.Provider;

/**
 * Builds a new LayoutConfig on every get().
 */
public final class LayoutPreferenceFactory implements Provider<LayoutConfig> {
    public final Object module;
    public final Provider<?> contextProvider;

    public LayoutPreferenceFactory(Object module, Provider<?> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public LayoutConfig get() {
        return new LayoutConfig(contextProvider.get());
    }
}
