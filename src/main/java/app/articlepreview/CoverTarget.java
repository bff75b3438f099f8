/*
 * Glide target that only measures a cover. It copies the loaded drawable's intrinsic size into the
 * holder's bounds and relays out the card. The drawable itself is never shown.
 */
package app.articlepreview;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

public final class CoverTarget extends CustomTarget {

    public final NewspaperViewHolder holder;

    public CoverTarget(NewspaperViewHolder newspaperViewHolder) {
        this.holder = newspaperViewHolder;
    }

    /**
     * The bounds are filled only while either side is still zero, so the first result to arrive
     * fixes them. A result arriving after ForegroundTarget has already set them is ignored.
     */
    @Override
    public final void onResourceReady(Object obj, Transition transition) {
        Drawable drawable = (Drawable) obj;
        NewspaperViewHolder newspaperViewHolder = this.holder;
        if (newspaperViewHolder.bounds.width() == 0 || newspaperViewHolder.bounds.height() == 0) {
            newspaperViewHolder.bounds.right = drawable.getIntrinsicWidth();
            newspaperViewHolder.bounds.bottom = drawable.getIntrinsicHeight();
            newspaperViewHolder.updateLayout();
        }
    }

    /** Nothing is held beyond the holder's own views, so a cleared load needs no work. */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }
}
