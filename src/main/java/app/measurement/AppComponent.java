/*
 * Gives components access to configuration, logging, the Android context, app state and a thread
 * guard.
 */
package app.measurement;

import android.content.Context;

import util.AppStateProvider;

public interface AppComponent {
    ConfigProvider getConfigProvider();

    AppLogger getLogger();

    Context getContext();

    AppStateProvider getAppState();

    ThreadGuard getThreadGuard();
}
