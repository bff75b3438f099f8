/*
 * Chooses where the home feed comes from after a result arrives. A JsonNull.INSTANCE result
 * deletes both cache files and passes an empty string for "last_home_feed_token" to s0_2.e. It
 * then clears the provider's items and articles and starts a network fetch with an empty token.
 * Any other result restores the feed from the cache files with token as the newer token. If
 * reading or parsing fails, it falls back to ClearTokenOnError and a network fetch from
 * fallbackToken.
 */
package app.feed4;

import io.reactivex.schedulers.Schedulers;
import app.di5.AppContainer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.mixed.SingleFlatMapObservable;
import io.reactivex.internal.operators.observable.ObservableOnErrorNext;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.Single;

public final class ReloadFeed implements Function {
    public final HomeFeed provider;
    public final int mode;
    public final String token;
    public final String fallbackToken;

    public ReloadFeed(HomeFeed provider,
                      int mode,
                      String token,
                      String fallbackToken) {
        this.provider = provider;
        this.mode = mode;
        this.token = token;
        this.fallbackToken = fallbackToken;
    }

    @Override
    public final Object apply(Object result) {
        JsonElement data = (JsonElement) result;
        int direction = this.mode;

        if (data == JsonNull.INSTANCE) {
            AppContainer.getInstance().appContext.deleteFile("homefeed_cache");
            AppContainer.getInstance().appContext.deleteFile("related_stories_cache");
            androidx.datastore.preferences.protobuf.s0_2.e(
                    AppContainer.getInstance().getUserSettings().prefs,
                    "last_home_feed_token",
                    ""
            );

            // Clear existing items and articles
            provider.items.clear();
            provider.articles.clear();

            return provider.fetchFromNetwork(direction, "");
        } else {
            // Load the cached items
            provider.newerToken = token;

            // The cache is read and parsed on the computation scheduler, and only once subscribed.
            Single cache = new SingleFromCallable<>(new CacheReader())
                    .subscribeOn(Schedulers.computation());
            SingleFlatMapObservable parsed = new SingleFlatMapObservable<>(cache, new ParseRelatedStories(provider, direction));
            // Errors from CacheReader, such as a missing feed cache file, or from parsing are
            // replaced by the network fetch.
            return new ObservableOnErrorNext<>(parsed, new ClearTokenOnError(provider, direction, fallbackToken), false);
        }
    }
}
