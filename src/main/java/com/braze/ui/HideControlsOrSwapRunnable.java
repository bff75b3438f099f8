package com.braze.ui;

import com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage.AnimatedImageSwitcher;

import hosts.ControllerHost;
import players.PlayerController;

/**
 * Runnable that picks its posted work on target from kind: 7 (spotx.SpotXVideoPresenter, the ad was
 * skipped) hides the player controls, as a finished ad does; 8 (app.articlepreview.ForegroundTarget, a
 * cover set without animation) makes the shown drawable the switcher's background.
 */
public final class HideControlsOrSwapRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public HideControlsOrSwapRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7:
                ((PlayerController) ((ControllerHost) this.target).getController()).hide();
                return;
            default:
                ((AnimatedImageSwitcher) this.target).swapImages();
                return;
        }
    }
}
