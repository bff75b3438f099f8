/*
 * Glide target for the visible cover of a NewspaperViewHolder. If the bounds are still unknown, it
 * first copies the drawable's intrinsic size into them and relays out the card, then puts the
 * drawable into the holder's background switcher.
 */
package app.articlepreview;

import android.graphics.drawable.Drawable;

import com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage.AnimatedImageSwitcher;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

public final class ForegroundTarget extends CustomTarget {

    public final NewspaperViewHolder holder;

    /**
     * True swaps the image with the switcher's animation; false sets it at once.
     */
    public final boolean animate;

    public ForegroundTarget(NewspaperViewHolder newspaperViewHolder, boolean z) {
        this.holder = newspaperViewHolder;
        this.animate = z;
    }

    @Override
    public final void onResourceReady(Object obj, Transition transition) {
        Drawable drawable = (Drawable) obj;
        NewspaperViewHolder newspaperViewHolder = this.holder;
        // Shares the same zero check as CoverTarget, so whichever target completes first sets the
        // bounds and triggers updateLayout.
        if (newspaperViewHolder.bounds.width() == 0 || newspaperViewHolder.bounds.height() == 0) {
            newspaperViewHolder.bounds.right = drawable.getIntrinsicWidth();
            newspaperViewHolder.bounds.bottom = drawable.getIntrinsicHeight();
            newspaperViewHolder.updateLayout();
        }
        AnimatedImageSwitcher animatedImageSwitcher = newspaperViewHolder.backgroundSwitcher;
        if (this.animate) {
            animatedImageSwitcher.setDrawableAnimated(drawable);
            return;
        }
        // Without animation the drawable is set directly, and a follow-up runnable is posted to
        // the switcher so it runs after this call returns.
        animatedImageSwitcher.setDrawable(drawable);
        animatedImageSwitcher.post(new com.braze.ui.HideControlsOrSwapRunnable(8, animatedImageSwitcher));
    }

    /** Nothing is held beyond the holder's own views, so a cleared load needs no work. */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }
}
