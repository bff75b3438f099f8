package ads.player;

import com.brarevio.v4.exceptions.SPXRuntimeException;

/**
 * No heartbeat came from the ad unit in time: the observers hear of the error and the session is
 * released, as AdEventHandler does on a playback error.
 */
public final class HeartbeatTimeout implements Runnable
{
	public final Heartbeat heartbeat;

	public HeartbeatTimeout(final Heartbeat heartbeat)
	{
		this.heartbeat = heartbeat;
	}

	@Override
	public void run()
	{
		synchronized (heartbeat)
		{
			if (heartbeat.paused)
				return;
			heartbeat.timeout = null;
		}
		heartbeat.player.notifyObservers(new AdErrorEvent(null, new SPXRuntimeException("Heartbeat timeout", null)));
		heartbeat.player.release2();
	}
}
