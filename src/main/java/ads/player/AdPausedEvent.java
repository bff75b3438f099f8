/*
 * Tells each observer an ad paused; with a null ad, nobody is told.
 */
package ads.player;

import model.AdItem;

public final class AdPausedEvent extends AdSessionBase.ObserverTask
{
	public final AdItem ad;

	public AdPausedEvent(final AdItem ad)
	{
		this.ad = ad;
	}

	@Override
	public void run()
	{
		if (ad != null)
		{
			observer.onAdPaused(ad);
		}
	}
}
