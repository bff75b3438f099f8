package androidx.glance.appwidget.protobuf;

import com.google.gson.JsonNull;

/**
 * Kind 7: the home feed request's onErrorReturn (HomeFeed.loadPage): a failed request answers
 * JsonNull.INSTANCE, which ReloadFeed, next in the chain, takes as "load the feed afresh".
 * The static helpers fold one more field into a hash code (x * 31-style), as ColorSpace2 and
 * ContentBounds call them.
 */
public final class JsonNullFallback implements io.reactivex.functions.Function<Throwable, Object> {
    public final int kind;

    public JsonNullFallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Throwable error) {
        return JsonNull.INSTANCE;
    }

    /** (hash + the long's hash) * multiplier. */
    public static int d(int hash, int multiplier, long value) {
        return (hash + Long.hashCode(value)) * multiplier;
    }

    /** (hash + the float's hash) * multiplier. */
    public static int a(float value, int hash, int multiplier) {
        return (hash + Float.hashCode(value)) * multiplier;
    }
}
