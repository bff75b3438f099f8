/*
 * Forwards the reported playback time to each observer's onProgress; only the time is stored.
 */
package ads.player;

import model.AdItem;

public final class AdTimeChangeEvent extends AdSessionBase.ObserverTask
{
	public final double time;

	public AdTimeChangeEvent(final AdItem ad, final double time)
	{
		this.time = time;
	}

	@Override
	public void run()
	{
		observer.onProgress(time);
	}
}
