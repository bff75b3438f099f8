package app.share;

/**
 * Built by its factory for the core component; it holds what it is handed: services, accountStore.
 */
public final class ShareLink {
    public final Object services;
    public final Object accountStore;

    public ShareLink(Object services, Object accountStore) {
        this.services = services;
        this.accountStore = accountStore;
    }
}
