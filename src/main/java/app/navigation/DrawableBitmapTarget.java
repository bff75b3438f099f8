/*
 * Glide target sized i by i pixels that forwards each ready bitmap to a BitmapCallback; apart from
 * the callback type it is built like BitmapTarget.
 */
package app.navigation;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import onboarding.BitmapCallback;

public final class DrawableBitmapTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
    public final BitmapCallback bitmapCallback;


    public DrawableBitmapTarget(int i, BitmapCallback bitmapCallback) {
        super(i, i);
        this.bitmapCallback = bitmapCallback;
    }

    @Override
    public final void onResourceReady(Bitmap obj, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        Bitmap bitmap = obj;
        bitmapCallback.invoke(bitmap);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
