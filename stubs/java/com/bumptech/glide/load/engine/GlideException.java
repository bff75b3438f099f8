// Stand-in for Glide's com.bumptech.glide.load.engine.GlideException (Glide is served by no registry). Written from
// the app's calls.
package com.bumptech.glide.load.engine;

/** Why a load failed. */
public final class GlideException extends Exception {
    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
