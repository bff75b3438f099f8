/*
 * Runnable that, when run, puts a new drawable into the preview's secondary image and starts one
 * animation on each container. All inputs are captured up front, so it can be posted to run later.
 */
package app.article.ui;

import android.graphics.drawable.Drawable;
import android.view.animation.AnimationSet;

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;

public final class AnimationStarter implements Runnable {

    public final Drawable drawable;
    public final AnimationSet thumbAnimation;
    public final AnimationSet labelAnimation;
    public final AnimatedPagePreview.PageHolder holder;

    public AnimationStarter(AnimatedPagePreview.PageHolder holder, Drawable drawable, AnimationSet thumbAnimation, AnimationSet labelAnimation) {
        this.holder = holder;
        this.drawable = drawable;
        this.thumbAnimation = thumbAnimation;
        this.labelAnimation = labelAnimation;
    }

    @Override
    public void run() {
        // The image is set before the animations start, so the secondary container animates with
        // the new picture already in place.
        holder.preview.secondaryImage.setImageDrawable(this.drawable);
        holder.preview.primaryContainer.startAnimation(this.thumbAnimation);
        holder.preview.secondaryContainer.startAnimation(this.labelAnimation);
    }
}
