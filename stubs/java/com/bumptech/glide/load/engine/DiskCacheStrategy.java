// Stand-in for Glide's com.bumptech.glide.load.engine.DiskCacheStrategy (Glide is served by no registry). Written
// from the app's calls.
package com.bumptech.glide.load.engine;

/** Which data a load keeps on disk; the stand-in hands caching to Coil's own disk cache. */
public final class DiskCacheStrategy {
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
