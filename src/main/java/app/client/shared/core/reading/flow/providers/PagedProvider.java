package app.client.shared.core.reading.flow.providers;

import app.feed4.CachedFeed;

/**
 * A provider whose pages are kept in a cache file of the given key, so the list opens at once
 * from what was loaded before; the wrapped provider loads the pages.
 */
public class PagedProvider<T extends DataProvider> extends DataProvider {
    public final T provider;
    public final String key;

    public PagedProvider(T provider, String key) {
        super(new CachedFeed(provider.feed, key), provider.getTitle());
        this.provider = provider;
        this.key = key;
    }
}
