/*
 * Answers the ad unit's loop requests. On the player's executor, it reads the ad, play time and
 * loop count, asks every observer through LoopResponseEvent whether to loop, and sends a
 * LoopResponseMessage with the combined answer back to the ad unit.
 */
package ads.player;

import ads.spotx.InlineAdPlayer;

import app.ads.spotx.MessageBus;
import app.ads.spotx.SdkMessage;

import model.AdItem;

import java.util.HashMap;

public final class LoopRequestHandler implements MessageBus.Handler
{
	public final InlineAdPlayer player;

	public LoopRequestHandler(final InlineAdPlayer player)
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
				// Get request details
				final AdItem item = player.findAdById(message.getString("adId"));
				final Object playTimeValue = message.payload.get("playTime");
				// A missing or non-numeric value becomes 0.0; any Number is accepted, e.g. Integer
				// 12 gives 12.0, and loopCount is read the same way.
				final double playTime = !(playTimeValue instanceof Number) ? 0.0 : ((Number) playTimeValue).doubleValue();
				final Object loopCountValue = message.payload.get("loopCount");
				final long loopCount = !(loopCountValue instanceof Number) ? 0L : ((Number) loopCountValue).longValue();
				// One-element array so the observer tasks can write the answer; it stays false
				// when no observer votes to loop.
				final boolean[] shouldLoop = new boolean[]{false};

				// Dispatch
				player.notifyObservers(new LoopResponseEvent(shouldLoop, item, playTime, loopCount));

				// Construct Loop Response Message
				final HashMap<String, Object> payload = new HashMap<>();
				payload.put("shouldLoop", shouldLoop[0]);

				// Wrap into sdk message, keeping the original message context
				final SdkMessage responseMessage = new SdkMessage("LoopResponseMessage", message, payload);

				// Send the response back to the AdUnit
				player.adUnit.send(responseMessage);
			}
		};
		player.executor.execute(handleMessage);
	}
}
