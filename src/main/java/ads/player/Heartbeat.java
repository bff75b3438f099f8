package ads.player;

import java.util.concurrent.ScheduledFuture;

import app.ads.spotx.MessageBus;

/**
 * Watches that the ad unit keeps answering while an ad session runs: each HeartbeatMessage on the
 * bus puts off the timeout (HeartbeatHandler), and a timeout that fires ends the session
 * (HeartbeatTimeout). The session pauses it while paused and cancels it on release.
 */
public final class Heartbeat
{
	public final AdSessionBase player;
	public final MessageBus bus;
	public boolean paused;
	public ScheduledFuture<?> timeout;

	public Heartbeat(final AdSessionBase player, final MessageBus bus)
	{
		this.player = player;
		this.bus = bus;
	}

	/** Stops watching: the pending timeout is dropped and no new one is scheduled. */
	public void cancel()
	{
		paused = true;
		if (timeout != null)
		{
			timeout.cancel(false);
			timeout = null;
		}
	}
}
