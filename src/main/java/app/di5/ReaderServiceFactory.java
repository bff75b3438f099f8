package app.di5;

import javax.inject.Provider;

/**
 * Builds a new ReaderService on every get().
 */
public final class ReaderServiceFactory implements Provider<ReaderService> {
    public final Provider<?> serviceManagerProvider;
    public final Provider<?> requestProvider;
    public final int kind;

    public ReaderServiceFactory(Provider<?> serviceManagerProvider, Provider<?> requestProvider, int kind) {
        this.serviceManagerProvider = serviceManagerProvider;
        this.requestProvider = requestProvider;
        this.kind = kind;
    }

    @Override
    public ReaderService get() {
        return new ReaderService(serviceManagerProvider.get(), requestProvider.get());
    }
}
