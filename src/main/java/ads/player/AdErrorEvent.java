package ads.player;

import model.AdItem;

/** Tells each observer that the ad failed with the given exception. */
public final class AdErrorEvent extends AdSessionBase.ObserverTask
{
	public final AdItem ad;
	public final Exception exception;

	public AdErrorEvent(final AdItem ad, final Exception exception)
	{
		this.ad = ad;
		this.exception = exception;
	}

	@Override
	public void run()
	{
		observer.onAdError(ad, exception);
	}
}
