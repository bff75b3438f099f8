/*
 * Tells each observer which ad was clicked, passing the ad on even when null.
 */
package ads.player;

import model.AdItem;

public final class AdClickThruEvent extends AdSessionBase.ObserverTask
{
	public final AdItem ad;

	public AdClickThruEvent(final AdItem ad)
	{
		this.ad = ad;
	}

	@Override
	public void run()
	{
		observer.onAdClicked(ad);
	}
}
