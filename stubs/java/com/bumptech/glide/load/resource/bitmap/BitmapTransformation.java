// Stand-in for Glide's com.bumptech.glide.load.resource.bitmap.BitmapTransformation (Glide is served by no
// registry). Written from the app's transformations; the stand-in's loader calls transform on each loaded bitmap.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
    /** Changes a bitmap; outWidth and outHeight are the size the load asks for (the bitmap's own when none). */
    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    /** Entry for the stand-in's loader (transform is protected, as the subclasses declare it). */
    public final Bitmap apply(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return transform(pool, toTransform, outWidth, outHeight);
    }
}
