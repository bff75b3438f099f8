package com.evsanor.pressreader.android.core;

import java.io.File;

/**
 * The files cached for the app (thumbnails and other downloaded copies kept in the app's cache
 * directory).
 */
public final class CacheManager {

    private CacheManager() {
    }

    /** Deletes everything in the app's cache directory; the directory itself stays. */
    public static void clear() {
        File dir = GAppBase.sInstance.getCacheDir();
        String[] children = dir == null ? null : dir.list();
        if (children != null) {
            for (String child : children) {
                DataStorageHelper.clearData(new File(dir, child));
            }
        }
    }
}
