/*
 * Runs on the player's executor as the last step of loadAds. Each observer in the player's list
 * gets onAdAttached with the player and its ad response, which is null when loading failed or
 * found no ads.
 */
package ads.player;

import ads.spotx.SpotXAdPlayer.AdEventListener;
import ads.spotx.InlineAdPlayer;

import com.brarevio.v4.exceptions.SPXException;

import java.util.ArrayList;

public final class AdsReadyNotifier implements Runnable
{
	public final InlineAdPlayer player;

	public AdsReadyNotifier(final InlineAdPlayer player, final SPXException e)
	{
		this.player = player;
	}

	@Override
	public void run()
	{
		final ArrayList<AdEventListener> observers = AdSessionBase.getObservers(player);
		for (final AdEventListener observer : observers)
		{
			observer.onAdAttached(player, player.adResponse);
		}
	}
}
