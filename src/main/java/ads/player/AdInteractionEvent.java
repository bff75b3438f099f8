/*
 * Invokes observers that implement VoidCallback; other observers are left untouched.
 */
package ads.player;

import ads.spotx.SpotXAdPlayer.VoidCallback;

public final class AdInteractionEvent extends AdSessionBase.ObserverTask
{
	@Override
	public void run()
	{
		if (observer instanceof VoidCallback)
		{
			((VoidCallback) observer).invoke();
		}
	}
}
