/*
 * Glide target that requests an i by i pixel bitmap and hands each decoded bitmap straight to a
 * TagCheckedImageCallback.
 */
package app.navigation;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.onboarding.TagCheckedImageCallback;

public final class BitmapTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
    public final TagCheckedImageCallback callback;

    public BitmapTarget(TagCheckedImageCallback imageLoadedCallback, int i) {
        super(i, i);
        this.callback = imageLoadedCallback;
    }

    @Override
    public final void onResourceReady(Bitmap obj, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        Bitmap bitmap = obj;
        callback.invoke(bitmap);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
