/*
 * At group start, hands each observer the player's ad response, read when the task runs.
 */
package ads.player;

import ads.spotx.InlineAdPlayer;

public final class AdGroupStartEvent extends AdSessionBase.ObserverTask
{
	public final InlineAdPlayer player;

	public AdGroupStartEvent(final InlineAdPlayer player)
	{
		this.player = player;
	}

	@Override
	public void run()
	{
		observer.onAdTargetChanged(player.adResponse);
	}
}
