/*
 * Runnable that first finishes the player's activity if one is set, then moves the player's view
 * into its container view; any exception is only logged as a warning.
 */
package ads.spotx;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class PlayerAttachTask implements Runnable {
    
    public final InlineAdPlayer player;

    public PlayerAttachTask(InlineAdPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        InlineAdPlayer thisPlayer = this.player;

        try {
            Activity dActivity = thisPlayer.activity;
            if (dActivity != null) {
                // The reference is cleared once finished, so a later run does not finish the same
                // activity again.
                dActivity.finish();
                thisPlayer.activity = null;
            }

            // Move the player view into the inline container unless it is already there
            View view = thisPlayer.viewHolder.view;
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent != thisPlayer.containerView) {
                thisPlayer.containerView.b = true;
                thisPlayer.containerView.c = true;

                if (parent != null) {
                    // The player is paused only when the view had another parent; a view with no
                    // parent is attached directly.
                    thisPlayer.pause();
                    parent.removeView(view);
                }

                thisPlayer.containerView.addView(view);
                // -1 is MATCH_PARENT, so the view fills the container on both axes.
                view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            }
        } catch (Exception e) {
            Log.w("SpotXInlineAdPlayer", e.getMessage());
        }
    }
}
