package app.share;

import javax.inject.Provider;

/**
 * Builds a new ShareLink on every get().
 */
public final class ShareLinkFactory implements Provider<ShareLink> {
    public final Provider<?> serviceManagerProvider;
    public final Provider<?> accountStoreProvider;
    public final int kind;

    public ShareLinkFactory(Provider<?> serviceManagerProvider, Provider<?> accountStoreProvider, int kind) {
        this.serviceManagerProvider = serviceManagerProvider;
        this.accountStoreProvider = accountStoreProvider;
        this.kind = kind;
    }

    @Override
    public ShareLink get() {
        return new ShareLink(serviceManagerProvider.get(), accountStoreProvider.get());
    }
}
