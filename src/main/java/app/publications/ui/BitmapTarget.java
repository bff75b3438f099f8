package app.publications.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target that loads a square bitmap and hands it to the interest-cell callback once it is
 * ready.
 */
public final class BitmapTarget extends CustomTarget<Bitmap> {
    public final InterestCellImageCallback callback;

    public BitmapTarget(int i11, InterestCellImageCallback interestCellImageCallback) {
        // Width and height are both i11, so the request is square; for example, 120 gives 120×120.
        super(i11, i11);
        this.callback = interestCellImageCallback;
    }

    /**
     * Nothing to clear, since this target never keeps the bitmap it passes on.
     */
    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Bitmap obj, Transition<? super Bitmap> transition) {
        this.callback.invoke(obj);
    }
}
