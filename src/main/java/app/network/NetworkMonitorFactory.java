package app.network;

import app.api.ApiSession;
import app.content.ContentLoader;
import app.device.AppConfig;
import javax.inject.Provider;

/**
 * kind 0 builds a NetworkMonitor from the AppConfig provider; kind 2 builds an ApiSession from the
 * ContentLoader provider. Each get() builds a new object.
 */
public final class NetworkMonitorFactory implements Provider {
    public final Provider<?> provider;
    public final int kind;

    public NetworkMonitorFactory(Provider<?> provider, int kind) {
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind == 0) {
            return new NetworkMonitor((AppConfig) provider.get());
        }
        return new ApiSession((ContentLoader) provider.get());
    }
}
