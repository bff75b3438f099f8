package app.modules;

import javax.inject.Provider;

/**
 * Builds a new HomeModule on every get().
 */
public final class HomeModuleFactory implements Provider<HomeModule> {
    public final Provider<?> contextProvider;
    public final int kind;

    public HomeModuleFactory(Provider<?> contextProvider, int kind) {
        this.contextProvider = contextProvider;
        this.kind = kind;
    }

    @Override
    public HomeModule get() {
        return new HomeModule(contextProvider.get());
    }
}
