/*
 * Reports a user-closed ad through onAdFinished, without naming the ad.
 */
package ads.player;

public final class AdUserCloseEvent extends AdSessionBase.ObserverTask
{
	@Override
	public void run()
	{
		observer.onAdFinished();
	}
}
