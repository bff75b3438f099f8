package app.network;

import app.di5.ContextHolder;

/**
 * Holds what its factory hands it: contextHolder, networkMonitor.
 */
public final class ConnectionState {
    public final ContextHolder contextHolder;
    public final NetworkMonitor networkMonitor;

    public ConnectionState(ContextHolder contextHolder, NetworkMonitor networkMonitor) {
        this.contextHolder = contextHolder;
        this.networkMonitor = networkMonitor;
    }
}
