/*
 * Glide target that loads a bitmap at a square size and hands it to an interest-cell image
 * callback. Clearing the load does nothing.
 */
package com.evsanor.pressreader.android.publications.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.publications.ui.InterestCellImageCallback;

public final class CoverImageTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
    public final InterestCellImageCallback callback;

    public CoverImageTarget(int size, InterestCellImageCallback callback) {
        // Width and height both take size, so the requested bitmap is always square.
        super(size, size);
        this.callback = callback;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        Bitmap bitmap = resource;
        callback.invoke(bitmap);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {}
}
