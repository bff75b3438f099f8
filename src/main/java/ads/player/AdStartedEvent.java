/*
 * Tells each observer a known ad started; a null ad notifies nobody.
 */
package ads.player;

import model.AdItem;

public final class AdStartedEvent  extends AdSessionBase.ObserverTask
{
	public final AdItem ad;

	public AdStartedEvent(final AdItem ad)
	{
		this.ad = ad;
	}

	@Override
	public void run()
	{
		if (ad != null)
		{
			observer.onAdStarted(ad);
		}
	}
}
