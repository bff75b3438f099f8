/*
 * Turns ad-event messages from the ad unit's bus into observer notifications. handle queues a task
 * on the player's executor. That task reads the ad id, the event name and the optional event
 * object, looks the ad up in the current response, and runs the matching ObserverTask on every
 * observer through notifyObservers. Group-end and playback-error events also start session
 * teardown through release2, and the three end-of-ad events cancel the heartbeat.
 */
package ads.player;

import ads.spotx.SpotXAdPlayer.AdEvent;
import ads.spotx.InlineAdPlayer;

import app.ads.spotx.MessageBus;
import app.ads.spotx.SdkMessage;

import com.brarevio.v4.exceptions.SPXPlaybackException;

import model.AdItem;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public final class AdEventHandler implements MessageBus.Handler
{
	public final InlineAdPlayer player;

	public AdEventHandler(final InlineAdPlayer player)
	{
		this.player = player;
	}

	@Override
	public void handle(final SdkMessage message)
	{
		// Handling runs on the player's executor, so messages queue behind other session tasks
		// such as play and pause.
		final Runnable handleMessage = new Runnable()
		{
			@Override
			public void run()
			{
				// Get ad id and event name
				final String adId = message.getString("adId");
				final String eventStr = message.getString("eventStr");
				final Object objj = message.payload.get("event");
				// eventData is empty when "event" is missing or is not a JSON object.
				final JSONObject eventData = (!(objj instanceof JSONObject)) ? new JSONObject() : (JSONObject) objj;

				// Get event and ad item
				final AdEvent event = AdEvent.fromString(eventStr);
				// Null when no loaded ad has this id; the started, playing and paused tasks then
				// skip their observers.
				final AdItem item = player.findAdById(adId);

				// Dispatch
				switch (event)
				{
					case ADGROUPSTART:
					{
						player.notifyObservers(new AdGroupStartEvent(player));
						break;
					}

					case ADGROUPEND:
					{
						// Release the session at the end of the group
						player.release2();

						player.notifyObservers(new AdGroupEndEvent());
						break;
					}

					case ADSTARTED:
					{
						// Notify Observers
						player.notifyObservers(new AdStartedEvent(item));
						break;
					}

					case ADPLAYING:
					{
						// Notify Observers
						player.notifyObservers(new AdPlayingEvent(item));
						break;
					}

					case ADPAUSED:
					{
						// Notify Observers
						player.notifyObservers(new AdPausedEvent(item));
						break;
					}

					case ADTIMECHANGE:
					{
						// Progress needs a known ad and a "data" value readable as a double, e.g.
						// {"data":3.5} gives 3.5; otherwise the update is dropped.
						if (item != null)
						{
							try
							{
								final double time = eventData.getDouble("data");

								// Notify Observers
								player.notifyObservers(new AdTimeChangeEvent(item, time));
							}
							catch (final JSONException e)
							{
								// Do nothing
							}
						}
						break;
					}

					case ADCLICKTHRU:
					{
						// Notify Observers
						player.notifyObservers(new AdClickThruEvent(item));
						break;
					}

					case ADVIDEOCOMPLETE:
					{
						if (item != null)
						{
							// Notify Observers
							player.heartbeat.cancel();
							player.notifyObservers(new AdVideoCompleteEvent(item));
						}
						break;
					}

					case ADSKIPPED:
					{
						if (item != null)
						{
							// Notify Observers
							player.heartbeat.cancel();
							player.notifyObservers(new AdSkippedEvent(item));
						}
						break;
					}

					case ADUSERCLOSE:
					{
						if (item != null)
						{
							// Notify Observers
							player.heartbeat.cancel();
							player.notifyObservers(new AdUserCloseEvent());
						}
						break;
					}

					case ADERROR:
					{
						try
						{
							// Extract error message
							final String msg = eventData.getString("data");
							Logger.error("e", "Heartbeat: Playback Error");
							final SPXPlaybackException e = new SPXPlaybackException("Playback error: " + msg, null);

							player.notifyObservers(new AdErrorEvent(item, e));

							player.release2();
						}
						catch (final JSONException e)
						{
							// Do nothing
						}
						break;
					}

					case ADSKIPPABLESTATECHANGE:
					{
						try
						{
							// An unreadable flag drops the change rather than reporting a default.
							final boolean skippableNow = eventData.getBoolean("data");

							player.notifyObservers(new AdSkippableChangeEvent(item, skippableNow));
						}
						catch (final JSONException e)
						{
							// Do nothing
						}
						break;
					}

					case ADINTERACTION:
					{
						// Notify any interested parties
						player.notifyObservers(new AdInteractionEvent());
						break;
					}

					default:
					{
						break;
					}
				}
			}
		};
		player.executor.execute(handleMessage);
	}
}
