/*
 * Keeps the render view's bottom edge-glow flag set only while an animation is running, by setting
 * it on start and clearing it on end.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.animation.Animation;

public final class RenderViewAnimationListener implements Animation.AnimationListener {

    public final BaseRenderView renderView;

    public RenderViewAnimationListener(BaseRenderView renderView) {
        this.renderView = renderView;
    }

    public final void onAnimationStart(Animation animation) {
        // The flag stays set across repeats, because only onAnimationEnd clears it.
        renderView.edgeGlowBottom = true;
    }

    public final void onAnimationRepeat(Animation animation) {
        // no-op
    }

    public final void onAnimationEnd(Animation animation) {
        renderView.edgeGlowBottom = false;
    }
}
