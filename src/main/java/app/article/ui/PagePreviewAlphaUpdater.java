/*
 * Animator update listener that copies each animated value onto the alpha of both preview
 * containers, so they fade together.
 */
package app.article.ui;

import android.animation.ValueAnimator;

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;

public final class PagePreviewAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final AnimatedPagePreview preview;

    public PagePreviewAlphaUpdater(AnimatedPagePreview preview) {
        this.preview = preview;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, as ValueAnimator.ofFloat does, or this cast
        // fails.
        float alpha = (float) animation.getAnimatedValue();
        preview.primaryContainer.setAlpha(alpha);
        preview.secondaryContainer.setAlpha(alpha);
    }
}
