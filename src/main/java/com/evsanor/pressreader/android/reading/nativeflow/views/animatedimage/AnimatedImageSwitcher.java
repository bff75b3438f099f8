package com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Two stacked images: the background shows the current drawable, and a new drawable set with
 * setDrawableAnimated fades in on the foreground over it, then becomes the background.
 */
public class AnimatedImageSwitcher extends FrameLayout {
    private static final long FADE_DURATION = 300L;

    private final ImageView backgroundImage;
    private final ImageView foregroundImage;

    public AnimatedImageSwitcher(Context context) {
        this(context, null);
    }

    public AnimatedImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundImage = new ImageView(context);
        foregroundImage = new ImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        foregroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(backgroundImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(foregroundImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getBackgroundImage() {
        return backgroundImage;
    }

    public ImageView getForegroundImage() {
        return foregroundImage;
    }

    /**
     * Shows the drawable at once on the foreground, dropping any fade in progress; the caller posts
     * com.braze.ui.HideControlsOrSwapRunnable kind 8, which then makes it the background (swapImages).
     */
    public void setDrawable(Drawable drawable) {
        foregroundImage.animate().cancel();
        foregroundImage.setAlpha(1f);
        foregroundImage.setImageDrawable(drawable);
    }

    /** Fades the drawable in over the current one; it then becomes the background. */
    public void setDrawableAnimated(Drawable drawable) {
        foregroundImage.animate().cancel();
        foregroundImage.setImageDrawable(drawable);
        foregroundImage.setAlpha(0f);
        foregroundImage.animate().alpha(1f).setDuration(FADE_DURATION).withEndAction(this::swapImages);
    }

    /**
     * Moves the foreground's drawable to the background and clears the foreground, ready for the next
     * fade. A foreground left empty (already swapped) keeps the background as it is.
     */
    public void swapImages() {
        Drawable shown = foregroundImage.getDrawable();
        if (shown == null) {
            return;
        }
        backgroundImage.setImageDrawable(shown);
        foregroundImage.setImageDrawable(null);
        foregroundImage.setAlpha(1f);
    }
}
