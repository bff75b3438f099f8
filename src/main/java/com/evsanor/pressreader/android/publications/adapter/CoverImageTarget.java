package com.evsanor.pressreader.android.publications.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.publications.ui.InterestCellImageCallback;

/**
 * Image target that passes each delivered resource to the callback as a Bitmap.
 */
public final class CoverImageTarget extends ia.c_2 {
    public final InterestCellImageCallback callback;

    public CoverImageTarget(int size, InterestCellImageCallback callback) {
        super(size);
        this.callback = callback;
    }

    @Override
    public void j(Object resource, ja.b_2 transition) {
        // Throws ClassCastException if the resource delivered is not a Bitmap.
        Bitmap bitmap = (Bitmap) resource;
        callback.invoke(bitmap);
    }

    /**
     * Does nothing with the drawable; the callback never sees it.
     */
    @Override
    public void m(Drawable placeholder) {}
}
