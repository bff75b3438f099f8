/*
 * Deferred step for cached feeds: when run, it flags the provider as served from cache and returns
 * the "items" array of the object built by CacheReader.
 */
package app.feed4;

import com.google.gson.JsonElement;

import java.util.concurrent.Callable;

public final class ExtractItems implements Callable {
    public final HomeFeed provider;
    public final JsonElement response;

    public ExtractItems(HomeFeed provider, JsonElement response) {
        this.provider = provider;
        this.response = response;
    }

    @Override
    public final Object call() {
        provider.fromCache = true;
        return response.getAsJsonObject().get("items").getAsJsonArray();
    }
}
