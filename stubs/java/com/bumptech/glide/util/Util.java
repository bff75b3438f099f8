// Stand-in for Glide's com.bumptech.glide.util.Util (Glide is served by no registry): only the size check the app calls.
package com.bumptech.glide.util;

import com.bumptech.glide.request.target.Target;

public final class Util {
    private Util() {
    }

    /** True when both sides are usable request sizes: positive, or Target.SIZE_ORIGINAL. */
    public static boolean isValidDimensions(int width, int height) {
        return isValidDimension(width) && isValidDimension(height);
    }

    private static boolean isValidDimension(int dimen) {
        return dimen > 0 || dimen == Target.SIZE_ORIGINAL;
    }
}
