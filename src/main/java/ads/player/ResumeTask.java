/*
 * Runs resumeSession when dequeued; skip queues it on the session executor.
 */
package ads.player;

public final class ResumeTask implements Runnable 
{
	public final AdSessionBase session;

	public ResumeTask(final AdSessionBase session) 
	{
		this.session = session;
	}

	@Override
	public void run() 
	{
		session.resumeSession();
	}
}
