/*
 * Passes the skippable flag from an ADSKIPPABLESTATECHANGE event to each observer that implements
 * BooleanCallback; other observers are skipped.
 */
package ads.player;

import ads.spotx.SpotXAdPlayer.BooleanCallback;

import model.AdItem;

public final class AdSkippableChangeEvent extends AdSessionBase.ObserverTask
{
	public final boolean skippable;

	public AdSkippableChangeEvent(final AdItem ad, final boolean skippable)
	{
		this.skippable = skippable;
	}

	@Override
	public void run()
	{
		if (observer instanceof BooleanCallback)
		{
			((BooleanCallback) observer).invoke(skippable);
		}
	}
}
