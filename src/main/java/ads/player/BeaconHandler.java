/*
 * Forwards beacon messages from the ad unit's bus to a shared beacon pool. handle queues a task on
 * the player's executor, which wraps the message and the player's ad unit in a BeaconTask and
 * submits it to the BeaconExecutor pool.
 */
package ads.player;

import ads.spotx.InlineAdPlayer;

import app.ads.spotx.MessageBus;
import app.ads.spotx.SdkMessage;

import beacon.BeaconExecutor;
import beacon.BeaconTask;

public final class BeaconHandler implements MessageBus.Handler
{
	public final InlineAdPlayer player;

	public BeaconHandler(final InlineAdPlayer player)
	{
		this.player = player;
	}

	@Override
	public void handle(final SdkMessage message)
	{
		final Runnable handleMessage = new Runnable()
		{
			@Override
			public void run()
			{
				// Lazily create the shared beacon executor
				final BeaconExecutor executor;
				// Under the class lock, the first caller creates the one shared BeaconExecutor;
				// later handlers reuse it.
				synchronized (BeaconExecutor.class)
				{
					if (BeaconExecutor.instance == null)
					{
						synchronized (BeaconExecutor.class)
						{
							if (BeaconExecutor.instance == null)
							{
								BeaconExecutor.instance = new BeaconExecutor();
							}
						}
					}
					executor = BeaconExecutor.instance;
				}
				final BeaconTask beaconTask = new BeaconTask();
				beaconTask.message = message;
				beaconTask.adContext = player.adUnit;
				executor.pool.submit(beaconTask);
			}
		};
		player.executor.execute(handleMessage);
	}
}
