package ads.player;

import java.util.concurrent.TimeUnit;

import app.ads.spotx.MessageBus;
import app.ads.spotx.SdkMessage;

/**
 * A heartbeat from the ad unit: the pending timeout is replaced by one 5000 ms from now (the
 * delay AdSessionBase schedules the first one with), unless the heartbeat is paused.
 */
public final class HeartbeatHandler implements MessageBus.Handler
{
	public final Heartbeat heartbeat;

	public HeartbeatHandler(final Heartbeat heartbeat)
	{
		this.heartbeat = heartbeat;
	}

	@Override
	public void handle(final SdkMessage message)
	{
		synchronized (heartbeat)
		{
			if (heartbeat.paused)
				return;
			if (heartbeat.timeout != null)
				heartbeat.timeout.cancel(false);
			heartbeat.timeout = heartbeat.player.executor.schedule(new HeartbeatTimeout(heartbeat), 5000L, TimeUnit.MILLISECONDS);
		}
	}
}
