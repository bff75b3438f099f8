package app.network;

import app.device.AppConfig;

/**
 * Holds what its factory hands it: appConfig.
 */
public final class NetworkMonitor {
    public final AppConfig appConfig;

    public NetworkMonitor(AppConfig appConfig) {
        this.appConfig = appConfig;
    }
}
