package app.share;

import javax.inject.Provider;

/**
 * Builds a new ShareConfig from the AppConfig on every get().
 */
public final class ShareFactory implements Provider<ShareConfig> {
    public final Object shareTarget;
    public final Provider<?> appConfigProvider;

    public ShareFactory(Object shareTarget, Provider<?> appConfigProvider) {
        this.shareTarget = shareTarget;
        this.appConfigProvider = appConfigProvider;
    }

    @Override
    public ShareConfig get() {
        return new ShareConfig(appConfigProvider.get());
    }
}
