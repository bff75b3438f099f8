package com.evsanor.pressreader.android.newspaperview;

import android.view.animation.Animation;

/**
 * edgeGlowTop is true only between start and end of the animation. Repeats leave it unchanged.
 */
public final class TopGlowListener implements Animation.AnimationListener {

    public final BaseRenderView renderView;

    public TopGlowListener(BaseRenderView renderView) {
        this.renderView = renderView;
    }

    public final void onAnimationStart(Animation animation) {
        renderView.edgeGlowTop = true;
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        renderView.edgeGlowTop = false;
    }
}
