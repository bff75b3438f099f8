package app.connectivity;

import app.di5.ContextHolder;
import app.network.ConnectionState;
import app.network.NetworkMonitor;
import javax.inject.Provider;

/**
 * Builds a new ConnectionState on every get() from the values its providers give at that call.
 */
public final class ConnectionStateFactory implements Provider<ConnectionState> {
    public final ContextHolder contextHolder;
    public final Provider<?> networkMonitorProvider;

    public ConnectionStateFactory(ContextHolder contextHolder, Provider<?> networkMonitorProvider) {
        this.contextHolder = contextHolder;
        this.networkMonitorProvider = networkMonitorProvider;
    }

    @Override
    public ConnectionState get() {
        return new ConnectionState(contextHolder, (NetworkMonitor) networkMonitorProvider.get());
    }
}
