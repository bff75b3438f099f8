package com.evsanor.pressreader.android.core.utils;

import app.cache.file.IoUtils;

import java.io.Closeable;
import java.io.InputStream;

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

    /** The whole stream as text. */
    public static StringBuilder readAll(InputStream input) {
        return IoUtils.readAll(input);
    }

    /** Closes the stream (a null one too), ignoring failures. */
    public static void closeQuietly(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }

    /** Writes the stream into the file at the path. */
    public static void copyToFile(InputStream input, String path) {
        IoUtils.copyToFile(input, path);
    }

    /**
     * The signature HttpRequestHelper sends with a request: the hex SHA-256 digest of the text. No signing key is
     * known in this tree, so the digest is unkeyed.
     */
    public static String sign(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
