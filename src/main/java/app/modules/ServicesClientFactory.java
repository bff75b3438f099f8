package app.modules;

import javax.inject.Provider;

/**
 * Builds a new ServicesClient on every get().
 */
public final class ServicesClientFactory implements Provider<ServicesClient> {
    public final Object module;
    public final Provider<?> serviceManagerProvider;
    public final int kind;

    public ServicesClientFactory(Object module, Provider<?> serviceManagerProvider, int kind) {
        this.module = module;
        this.serviceManagerProvider = serviceManagerProvider;
        this.kind = kind;
    }

    @Override
    public ServicesClient get() {
        return new ServicesClient(serviceManagerProvider.get());
    }
}
