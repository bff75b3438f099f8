/*
 * Reports a completed ad video through onAdCompleted, passing the ad to each observer.
 */
package ads.player;

import model.AdItem;

public final class AdVideoCompleteEvent extends AdSessionBase.ObserverTask
{
	public final AdItem ad;

	public AdVideoCompleteEvent(final AdItem ad)
	{
		this.ad = ad;
	}

	@Override
	public void run()
	{
		observer.onAdCompleted(ad);
	}
}
