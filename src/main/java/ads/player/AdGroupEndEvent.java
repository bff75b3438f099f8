/*
 * Reports a finished ad group to each observer through onAdSkipped.
 */
package ads.player;

public final class AdGroupEndEvent extends AdSessionBase.ObserverTask
{
	@Override
	public void run()
	{
		observer.onAdSkipped();
	}
}
