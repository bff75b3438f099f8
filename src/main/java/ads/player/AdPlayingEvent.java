/*
 * Reports playback of a known ad through onAdLoaded; a null ad notifies nobody.
 */
package ads.player;

import model.AdItem;

public final class AdPlayingEvent extends AdSessionBase.ObserverTask
{
	public final AdItem ad;

	public AdPlayingEvent(final AdItem ad)
	{
		this.ad = ad;
	}

	@Override
	public void run()
	{
		if (ad != null)
		{
			observer.onAdLoaded(ad);
		}
	}
}
