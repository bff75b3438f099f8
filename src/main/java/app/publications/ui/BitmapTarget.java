package app.publications.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import imageloading.ImageTarget;

import transitions.ImageTransition;

public final class BitmapTarget extends ImageTarget {
    public final InterestCellImageCallback callback;

    public BitmapTarget(int i11, InterestCellImageCallback interestCellImageCallback) {
        super(i11);
        this.callback = interestCellImageCallback;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Object obj, ImageTransition transition) {
        this.callback.invoke((Bitmap) obj);
    }
}
