/*
 * Collects a loop vote from each observer implementing Predicate2 and ORs it into the shared
 * array, so one true answer makes the response loop.
 */
package ads.player;

import ads.spotx.SpotXAdPlayer.Predicate2;

import model.AdItem;

public final class LoopResponseEvent extends AdSessionBase.ObserverTask
{
	public final boolean[] shouldLoop;

	public LoopResponseEvent(final boolean[] shouldLoop, final AdItem ad, final double playTime, final long loopCount)
	{
		this.shouldLoop = shouldLoop;
	}

	@Override
	public void run()
	{
		if (observer instanceof Predicate2)
		{
			shouldLoop[0] |= ((Predicate2) observer).test();
		}
	}
}
