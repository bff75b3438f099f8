/*
 * Animation callback that holds a page holder and a drawable, and acts only when the animation
 * ends. The start and repeat callbacks do nothing.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.facebook.appevents.codeless.PreviewImageOrCommentCountRunnable;

public final class PagePreviewAnimationListener implements Animation.AnimationListener {
    public final Drawable drawable;
    public final AnimatedPagePreview.PageHolder preview;

    public PagePreviewAnimationListener(AnimatedPagePreview.PageHolder preview, Drawable drawable) {
        this.preview = preview;
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // View.post queues the runnable on the primary image's message queue, so it runs after
        // this callback has returned rather than during it.
        this.preview.preview.primaryImage.post(new PreviewImageOrCommentCountRunnable(4, this.preview, this.drawable));
    }
}
