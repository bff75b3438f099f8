/*
 * Error fallback for reading the feed cache. It drops provider.newerToken and passes null for
 * "last_home_feed_token" to s0_2.e. It then returns a fresh network fetch for the same mode,
 * starting from fallbackToken; the incoming Throwable is ignored.
 */
package app.feed4;

import app.di5.AppContainer;
import io.reactivex.functions.Function;

/**
 * Clears the stored token and loads the page again when reading the cache fails.
 */
public final class ClearTokenOnError implements Function {
    public final HomeFeed provider;
    public final int mode;
    public final String fallbackToken;

    public ClearTokenOnError(HomeFeed provider, int mode, String fallbackToken) {
        this.provider = provider;
        this.mode = mode;
        this.fallbackToken = fallbackToken;
    }

    @Override
    public final Object apply(Object obj) {
        provider.newerToken = null;

        androidx.datastore.preferences.protobuf.s0_2.e(
                AppContainer.getInstance().getUserSettings().prefs,
                "last_home_feed_token",
                null
        );

        return provider.fetchFromNetwork(mode, fallbackToken);
    }
}
