package app.network;

import app.di5.ApiSession;
import app.content.ContentLoader;
import app.device.AppConfig;
import javax.inject.Provider;

/**
 * kind 0 builds a NetworkMonitor from the AppConfig provider; kind 2 builds an ApiSession from the
 * ContentLoader provider. T is the type the caller expects for its kind. Each get() builds a new
 * object.
 */
public final class NetworkMonitorFactory<T> implements Provider<T> {
    public final Provider<?> provider;
    public final int kind;

    public NetworkMonitorFactory(Provider<?> provider, int kind) {
        this.provider = provider;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (kind == 0) {
            return (T) new NetworkMonitor((AppConfig) provider.get());
        }
        return (T) new ApiSession((ContentLoader) provider.get());
    }
}
