/*
 * A GlideUrl whose fetch URL and cache key are built separately. create takes the URL from
 * ProxyCallback.concat of both strings, and the key from concat of "thumbnail" with the second
 * string only. equals and hashCode combine the base GlideUrl state with that key, so two items
 * match only when both agree.
 */
package app.thumbnail;

import app.article.ProxyCallback;


import java.util.Objects;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * GlideUrl whose cache key is the separate thumbnail string rather than the base value.
 */
public final class ThumbnailItem extends GlideUrl {
    public String thumbnail;

    /**
     * Built directly, thumbnail stays null, so getCacheKey returns null until the field is set.
     */
    public ThumbnailItem(String string) {
        super(string);
    }

    public static ThumbnailItem create(String string, String string2) {
        String obj = ProxyCallback.concat(string, string2);
        // The key depends only on string2, so items with different first strings but the same
        // string2 get the same cache key.
        String string3 = ProxyCallback.concat("thumbnail", string2);
        ThumbnailItem thumbnailItem = new ThumbnailItem(obj);
        thumbnailItem.thumbnail = string3;
        return thumbnailItem;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match rather than instanceof, so a plain GlideUrl with the same
        // URL never equals a ThumbnailItem.
        if (o != null && ThumbnailItem.class == o.getClass()) {
            if (!super.equals(o)) {
                return false;
            }
            return Objects.equals(this.thumbnail, ((ThumbnailItem)o).thumbnail);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(super.hashCode(), this.thumbnail);
    }

    @Override
    public final String getCacheKey() {
        return this.thumbnail;
    }

    @Override
    public final String toString() {
        // Gives the base class cache key, not thumbnail.
        return super.getCacheKey();
    }
}
