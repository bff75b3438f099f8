/*
 * A Runnable for work that is posted now and run later; the action code picks both the behaviour
 * and the type the target must have. Code 0 reports a link click to the render view's listener.
 * Any other code shows an invalid-subscription message on a popup dialog.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.KeyEvent;

import app.background.PopupsDialog;

import com.evsanor.pressreader.android.NewspaperView;

public final class DeferredAction implements Runnable {

    public final int action;

    public final KeyEvent.Callback target;
    public final Object argument;

    public DeferredAction(KeyEvent.Callback target, Object argument, int action) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                BaseRenderView renderView = (BaseRenderView) target;
                KeyEvent keyEvent = renderView.lastKeyEvent;
                // A null last key event counts as not a long press, so the link click is still
                // reported.
                if (keyEvent == null || !keyEvent.isLongPress()) {
                    ((NewspaperView.RenderViewListener)renderView.listener).onLinkClicked(argument);
                }
                break;
            // Every code other than 0 reaches this branch, and it needs a PopupsDialog target and
            // a String argument.
            default:
                PopupsDialog dialog = (PopupsDialog) target;
                // The check is made at run time because the dialog may have been dismissed after
                // this task was posted.
                if (!dialog.dismissed) {
                    dialog.showInvalidSubscription((String)argument);
                }
                break;
        }
    }
}
