/*
 * Turns the cached object from CacheReader into display items. ExtractItems reads the "items"
 * array when subscribed and BuildFeedItems converts it in this mode. CallbackAdapter then receives
 * the result together with the cached related stories.
 */
package app.feed4;

import app.article3.CallbackAdapter;
import app.util.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;

public final class ParseRelatedStories implements Function {
    public final HomeFeed provider;
    public final int mode;

    public ParseRelatedStories(HomeFeed provider, int mode) {
        this.provider = provider;
        this.mode = mode;
    }

    @Override
    public final Object apply(Object obj) {
        JsonElement cache = (JsonElement) obj;

        SingleFromCallable articles = new SingleFromCallable<>(
                new ExtractItems(provider, cache)
        );

        // Read at once rather than on subscription, so a missing "relatedStories" key fails this
        // call itself.
        JsonArray relatedStories = cache.getAsJsonObject().get("relatedStories").getAsJsonArray();

        SingleMap displayItems = new SingleMap<>(articles, new BuildFeedItems(provider, this.mode, new AppUtils()));
        return new SingleMap<>(displayItems, new CallbackAdapter(23, relatedStories))
                .toObservable();
    }
}
