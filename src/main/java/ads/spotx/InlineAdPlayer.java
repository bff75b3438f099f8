/*
 * Ad session that also holds the container view and frame for its player view; PlayerAttachTask
 * moves the view into containerView.
 */
package ads.spotx;

import android.widget.FrameLayout;

import com.brarevio.internal.view.SpotXContainerView;

import ads.player.AdSessionBase;

public final class InlineAdPlayer extends AdSessionBase {

    public SpotXContainerView containerView;
    public FrameLayout adFrame;

    public InlineAdPlayer() {
        this.adFrame = null;
    }

    public InlineAdPlayer(int flags) {}

}
