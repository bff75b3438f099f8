/**
 * Kind 1 of app.feed4.CacheTask (write a protobuf message to an article file cache), kept verbatim: it is built
 * only by library copies and Unbuilt branches (ImpressionFilterLibCopy, ConsumerSwitchUnbuilt); FeedProvider builds kind 0.
 */
import app.store.ArticleFileCache;
class CacheTaskUnbuilt {
    Object target, payload;
    public final Object call(int kind) throws IOException {
        switch (kind) {
            default:
                ArticleFileCache articleFileCache = (ArticleFileCache) this.target;
                com.google.protobuf.AbstractMessageLite secondPayload = (com.google.protobuf.GeneratedMessageLite) this.payload;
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
