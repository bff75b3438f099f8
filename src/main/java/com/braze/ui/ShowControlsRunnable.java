package com.braze.ui;

import hosts.ControllerHost;
import players.PlayerController;

/**
 * Runnable that picks its posted work on target from kind: 6 (spotx.SpotXVideoPresenter, the ad failed)
 * shows the player controls again, as an empty ad group does, since there is nothing to play.
 */
public final class ShowControlsRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ShowControlsRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        ((PlayerController) ((ControllerHost) this.target).getController()).show();
    }
}
