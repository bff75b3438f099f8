// Stand-in for Glide's com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions (Glide is served by no
// registry). Written from the app's calls.
package com.bumptech.glide.load.resource.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;

public final class DrawableTransitionOptions extends TransitionOptions<DrawableTransitionOptions, Drawable> {
    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions();
    }
}
