package app.feed4;

import com.google.gson.JsonArray;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import app.store.ArticleFileCache;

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
            case 0:
                // Publishes with direction 1, so the page goes after the cached items in the home
                // feed cache.
                JsonArray jsonArray = (JsonArray) this.payload;
                ((FeedProvider) this.target).publishItems(jsonArray, 1, 0);
                return jsonArray;
            default:
                ArticleFileCache articleFileCache = (ArticleFileCache) this.target;
                com.google.protobuf.a_2 secondPayload = (com.google.protobuf.u_2) this.payload;
                // Locking on the cache keeps two writes to the same cache file from interleaving.
                synchronized (articleFileCache) {
                    // Mode 0 replaces the file under cacheKey.
                    FileOutputStream fileOutputStream = articleFileCache.context.openFileOutput(articleFileCache.cacheKey, 0);
                    try {
                        fileOutputStream.write(secondPayload.q());
                    } catch (Throwable th) {
                        // The stream is closed on both paths. A close failure after a write error
                        // is added as suppressed so the write error is the one thrown.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    fileOutputStream.close();
                }
                return secondPayload;
        }
    }
}
