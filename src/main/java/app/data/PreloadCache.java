package app.data;

import app.ui2.MemoryCache;

public final class PreloadCache {
    public static final MemoryCache<Object> cache;

    public PreloadCache() {
    }

    static {
        new PreloadCache();
        cache = new MemoryCache<>(10);
    }
}
