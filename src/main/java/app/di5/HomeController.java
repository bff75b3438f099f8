package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: homeModule, downloadQueue, services, accountStore.
 */
public final class HomeController {
    public final Object homeModule;
    public final Object downloadQueue;
    public final Object services;
    public final Object accountStore;

    public HomeController(Object homeModule, Object downloadQueue, Object services, Object accountStore) {
        this.homeModule = homeModule;
        this.downloadQueue = downloadQueue;
        this.services = services;
        this.accountStore = accountStore;
    }
}
