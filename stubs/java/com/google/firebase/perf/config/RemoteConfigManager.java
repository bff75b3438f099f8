// Stand-in for com.google.firebase.perf.config.RemoteConfigManager (firebase-perf is served by no registry the build
// uses). Written from the app's calls: one shared instance.
package com.google.firebase.perf.config;

public final class RemoteConfigManager {
    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    private RemoteConfigManager() {
    }

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }
}
