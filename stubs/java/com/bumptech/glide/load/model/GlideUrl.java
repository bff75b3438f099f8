// Stand-in for Glide's com.bumptech.glide.load.model.GlideUrl (Glide is served by no registry). Written from the
// app's subclass (a thumbnail URL with its own cache key): the loader fetches toStringUrl() and caches by
// getCacheKey().
package com.bumptech.glide.load.model;

public class GlideUrl {
    private final String url;

    public GlideUrl(String url) {
        this.url = url;
    }

    public String toStringUrl() {
        return url;
    }

    public String getCacheKey() {
        return url;
    }

    @Override
    public String toString() {
        return getCacheKey();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideUrl && getCacheKey().equals(((GlideUrl) o).getCacheKey());
    }

    @Override
    public int hashCode() {
        return getCacheKey().hashCode();
    }
}
