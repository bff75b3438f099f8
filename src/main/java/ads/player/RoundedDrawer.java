package ads.player;

import android.app.Activity;
import android.widget.FrameLayout;

import com.brarevio.internal.view.SpotXContainerView;

import ads.spotx.InlineAdPlayer;

/**
 * Posted on the main thread when an inline player is attached: builds the player's container view
 * in the host activity and fills the ad frame with it, so PlayerAttachTask has a container to move
 * the ad view into.
 */
public final class RoundedDrawer implements Runnable
{
	public final InlineAdPlayer player;
	public final Activity activity;

	public RoundedDrawer(final InlineAdPlayer player, final Activity activity)
	{
		this.player = player;
		this.activity = activity;
	}

	@Override
	public void run()
	{
		player.containerView = new SpotXContainerView(activity);
		// -1 is MATCH_PARENT, so the container fills the ad frame.
		player.adFrame.addView(player.containerView, new FrameLayout.LayoutParams(-1, -1));
	}
}
