package com.evsanor.pressreader.android.core.utils;

import app.cache.file.IoUtils;

/**
 * Stream and size helpers of the download screens.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /** A byte count for people (512 B, 2.9 KB, 1.5 MB), as IoUtils formats it. */
    public static String formatSize(long bytes) {
        return IoUtils.formatSize(bytes);
    }
}
