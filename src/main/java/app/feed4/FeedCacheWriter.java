/*
 * Callable that writes a JsonArray into a HomeFeed's cache through publishItems, with the given
 * mode as direction and cache type 0, then returns the same array.
 */
package app.feed4;

import com.google.gson.JsonArray;

public final class FeedCacheWriter implements java.util.concurrent.Callable {
    public final HomeFeed feed;
    public final JsonArray articles;
    public final int mode;

    public FeedCacheWriter(HomeFeed homeFeed, JsonArray jsonArray, int i) {
        this.feed = homeFeed;
        this.articles = jsonArray;
        this.mode = i;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        this.feed.publishItems(this.articles, this.mode, 0);
        return this.articles;
    }
}
