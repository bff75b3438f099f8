// Stand-in for Glide's com.bumptech.glide.request.target.CustomTarget (Glide is served by no registry). Written from
// the app's calls.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

/** A target that is no view: the subclass takes the result. */
public abstract class CustomTarget<T> implements Target<T> {
    public final int width;
    public final int height;

    public CustomTarget() {
        this(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    public CustomTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
