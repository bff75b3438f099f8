package app.di5;

import javax.inject.Provider;

/**
 * Builds a new HomeController on every get().
 */
public final class HomeControllerFactory implements Provider<HomeController> {
    public final Provider<?> homeModuleProvider;
    public final Provider<?> downloadQueueProvider;
    public final Provider<?> serviceManagerProvider;
    public final Provider<?> accountStoreProvider;

    public HomeControllerFactory(Provider<?> homeModuleProvider, Provider<?> downloadQueueProvider, Provider<?> serviceManagerProvider, Provider<?> accountStoreProvider) {
        this.homeModuleProvider = homeModuleProvider;
        this.downloadQueueProvider = downloadQueueProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.accountStoreProvider = accountStoreProvider;
    }

    @Override
    public HomeController get() {
        return new HomeController(homeModuleProvider.get(), downloadQueueProvider.get(), serviceManagerProvider.get(), accountStoreProvider.get());
    }
}
