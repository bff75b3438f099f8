/*
 * Fetches the thumbnail URL list lazily, once per process, and caches it until reset clears the
 * cache.
 */
package com.evsanor.pressreader.android.core;

import java.util.List;

public class ThumbnailUrls {
    private static volatile List<String> mUrls = null;
    
    private static Object mLocker = new Object();

    public static List<String> get() {
        List<String> result = mUrls;
        // Double-checked locking: the volatile read skips the lock once a list is cached. A null
        // fetch result is not cached, so the next call fetches again.
        if (result == null) {
            synchronized (mLocker) {
                result = mUrls;
                if (result == null) {
                    result = PRRequests.getThumbnailUrls();
                    mUrls = result;
                }
            }
        }
        return result;
    }
    
    public static void reset() {
        synchronized (mLocker) {
            mUrls = null;
        }
    }
}
