/*
 * Callable that hands a JsonArray to a FeedProvider's publishItems with direction 1 and cache type
 * 0, then returns the same array so it can be chained.
 */
package app.feed4;

import com.google.gson.JsonArray;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;


public final class CacheTask implements Callable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public CacheTask(int i_1, Object obj, Object obj_2) {
        this.kind = i_1;
        this.target = obj;
        this.payload = obj_2;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException {
        switch (this.kind) {
            // Every kind value takes this branch; target must be a FeedProvider and payload a
            // JsonArray, or the casts throw ClassCastException.
            default:
                JsonArray jsonArray = (JsonArray) this.payload;
                ((FeedProvider) this.target).publishItems(jsonArray, 1, 0);
                return jsonArray;
        }
    }
}
