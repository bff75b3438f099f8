package app.articlepreview;

import android.graphics.drawable.Drawable;

import imagetargets.ImageTarget;

import imagetransitions.Transition;

/**
 * Handles the small measuring load. It records the cover's intrinsic size only while bounds are
 * unset, and never displays the drawable.
 */
public final class CoverTarget extends ImageTarget {

    public final NewspaperViewHolder holder;

    public CoverTarget(NewspaperViewHolder newspaperViewHolder) {
        this.holder = newspaperViewHolder;
    }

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
}
