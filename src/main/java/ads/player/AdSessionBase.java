package ads.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import ads.spotx.SpotXAdPlayer;
import ads.spotx.SpotXAdPlayer.AdEventListener;
import ads.spotx.AdRequest;
import ads.spotx.InlineAdPlayer;
import sdk.OmidVendors;

import app.ads.spotx.AdContext;
import app.ads.spotx.AdRequestBuilder;
import app.ads.spotx.MessageBus;
import app.ads.spotx.OmidSessionManager;
import app.ads.spotx.OmidStartRunnable;
import app.ads.spotx.SdkMessage;
import config.SdkConfig;
import location.LocationProvider;
import model.AdItem;
import model.AdResult;
import logging.Logger;
import app.ads.spotx.SdkMessage.ResponseFuture;

import com.brarevio.internal.view.InAppBrowserActivity;
import com.brarevio.v4.exceptions.SPXException;
import com.brarevio.v4.exceptions.SPXMissingParamException;
import com.brarevio.v4.exceptions.SPXNoAdsException;
import com.brarevio.v4.exceptions.SPXRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for a player session. Control messages, queued handler work and heartbeat timeouts all run
 * on one single-thread executor, so they execute one at a time in the order they were queued.
 */
public abstract class AdSessionBase extends SpotXAdPlayer implements MessageBus.Listener
{
	public static final int ZERO_VALUE = 0;

	/**
	 * Set once by play(). Nothing in this class clears it, so every later play() call returns
	 * without doing anything.
	 */
	public boolean started = false; // Ad started flag
	public boolean released = false; // Released flag
	/**
	 * Set by openUrl() and cleared only by resumeSession(), so only one click-through can open
	 * between resumes.
	 */
	public boolean clickInProgress = false; // blocks repeated click-throughs

	public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	
	public SdkConfig sdkConfig;
	public AdResult adResponse;
	// The request builder of the ad unit's session (loadAds requests the ads through it; the
	// teardown drops it) and the view the ads are shown in (its size goes with the request).
	public AdRequestBuilder adUnitRequestBuilder;
	public View adView;
	public Heartbeat heartbeat;
	public OmidSessionManager omidSessionManager;
	
	
 
	// Screen Size Helper
	public static final class Size
	{
		public final int width;
		public final int height;

		public Size(final int width, final int height)
		{
			this.width = width;
			this.height = height;
		}
	}


	
	
	
	
	
	
	
	
	

	////////////////////////////////////////////////////////////////////////////
	// AdPlayer Methods
	////////////////////////////////////////////////////////////////////////////

	// Wait for the ad unit, request ads and notify the observers
	public static void loadAds(final InlineAdPlayer player)
	{
		// Wait until the ad unit is ready
		final AdContext adUnit = player.adUnit;
		// The ready flag is checked in a loop because wait() can also return on an interrupt or
		// spuriously. Interrupts are swallowed, so this blocks until ready is true and some thread
		// notifies on adUnit.
		synchronized (adUnit)
		{
			while (!adUnit.ready)
			{
				try
				{
					adUnit.wait();
				}
				catch (final InterruptedException e)
				{
					// Keep waiting
				}
			}
		}

		// Register message handlers
		player.adUnit.register("AdEventMessage", new AdEventHandler(player));
		// The handlers are registered before ads are requested, so messages the ad unit sends
		// during the request already have a handler.
		player.adUnit.register("BeaconMessage", new BeaconHandler(player));
		player.adUnit.register("LoopRequestMessage", new LoopRequestHandler(player));

		// Start the OMID session on the main thread
		final OmidSessionManager sessionManager = player.omidSessionManager;
		// This only posts the OMID start to the main looper. It may not have run yet when ads are
		// requested below.
		new Handler(Looper.getMainLooper()).post(new OmidStartRunnable(sessionManager));

		// Ask the observers for an ad request
		AdRequest request = null;
		// The first observer that returns a non-null request wins, and later observers are not
		// asked. If the list is empty or every observer returns null, loading fails with
		// SPXMissingParamException.
		for (final AdEventListener observer : player.mObservers)
		{
			request = observer.getRequest();
			if (request != null)
			{
				break;
			}
		}

		SPXException error = null;
		if (request == null)
		{
			player.adResponse = null;
			error = new SPXMissingParamException();
		}
		else
		{
			request.type = "inline";
			try
			{
				final View view = player.adView;
				final Size size;
				// getWidth() and getHeight() are 0 before layout, and a missing view also gives
				// 0x0. Either way the request goes out with zero size.
				if (view == null)
				{
					size = new Size(0, 0);
				}
				else
				{
					size = new Size(view.getWidth(), view.getHeight());
				}
				request.width = size.width;
				request.height = size.height;
				player.fetchConfig(request);
				player.adResponse = player.adUnitRequestBuilder.requestAds(request);
				// An empty ad list counts as a failure. adResponse is set back to null, so it is
				// null whenever error is set.
				if (player.adResponse.ads.size() < 1)
				{
					player.adResponse = null;
					error = new SPXNoAdsException();
				}
			}
			catch (final SPXException e)
			{
				error = e;
				player.adResponse = null;
			}
		}

		if (player.adResponse != null)
		{
			// Start the heartbeat unless it is paused
			final Heartbeat heartbeat = player.heartbeat;
			// A paused heartbeat is not started here. resumeSession() starts it later.
			if (!heartbeat.paused)
			{
				Logger.log(3, "c", "start");
				heartbeat.bus.register("HeartbeatMessage", new HeartbeatHandler(heartbeat));
				// The first heartbeat timeout fires 5000 ms from now on the player executor unless
				// a heartbeat message arrives first.
				heartbeat.timeout = heartbeat.player.executor.schedule(new HeartbeatTimeout(heartbeat), 5000L, TimeUnit.MILLISECONDS);
			}
			player.omidSessionManager.pendingListeners = new ArrayList<>(request.entries);
		}

		// Observers are notified on both success and failure. On failure adResponse is null.
		player.executor.execute(new AdsReadyNotifier(player, error));
	}

	// Expose the observer list to tasks outside the player hierarchy
	public static ArrayList getObservers(final InlineAdPlayer player)
	{
		// This returns the live list, not a copy. Callers iterate it without the lock that
		// notifyObservers() takes.
		return player.mObservers;
	}

	// Get sdkConfig from the session
	// Optionally build it if it doesn't exist
	public final void fetchConfig(final AdRequest adRequest)
	{
		// Bail if config is already fetched
		if (sdkConfig != null) return;

		// Build Message
		final HashMap<String, Object> payload = new HashMap<>();
		// The config is fetched at most once per session. This call blocks its thread for up to
		// 15000 ms waiting for the SdkConfigMessage reply.
		payload.put("command", "getConfig");
		payload.put("data", adUnitRequestBuilder.createConfigData(adRequest));
		final SdkMessage message = new SdkMessage("SdkMessage", payload);

		// Create response future and attach to message
		final ResponseFuture futureResponse = message.new ResponseFuture("SdkConfigMessage");
		// The reply future is attached before the message is sent, so the reply has somewhere to
		// land.
		message.attachments.add(futureResponse);

		// Submit message
		adUnitRequestBuilder.session.send(message);

		// A timeout, an interrupt or a null reply or payload (the NullPointerException) all become
		// SPXRuntimeException.
		try
		{
			synchronized (futureResponse)
			{
				// Wait for response
				final SdkMessage statusMessage = futureResponse.get(15000, TimeUnit.MILLISECONDS);
				final boolean hasConfig = statusMessage.payload.get("config") instanceof JSONObject;
			}
		}
		catch (final InterruptedException | ExecutionException | TimeoutException | NullPointerException e)
		{
			Logger.error("a", "Failed to send getConfig");
			throw new SPXRuntimeException("Failed to send getConfig", e);
		}

		// Throw exceptions generated by session
		if (futureResponse.error != null)
		{
			// An error recorded by the session is rethrown as-is, after the wait has completed.
			throw futureResponse.error;
		}

		try
		{
			// Create sdk config
			sdkConfig = new SdkConfig();
		}
		catch (final JSONException e)
		{
			Logger.error("a", "Unable to parse SdkConfig");
			throw new SPXRuntimeException("Unable to parse SdkConfig", e);
		}
	}
	
	@Override
	public final void play()
	{
		// Block multiple play requests
		if (started) return;
		// The flag is set before the task is queued. A second call returns even if the first start
		// has not run yet.
		started = true;

		// Send start message
		final Runnable startTask = new Runnable()
		{
			@Override
			public void run()
			{
				final String[] vendors = OmidVendors.whitelist;

				// Set OMID Vendor Whitelist
				final OmidSessionManager sessionManager = omidSessionManager;
				// The vendor whitelist goes out before the start message. Both are sent from the
				// executor thread, in that order.
				if (sessionManager != null)
				{
					final HashMap<String, Object> payload = new HashMap<>();
					payload.put("event", "setVendorWhitelist");
					payload.put("vendors", vendors);
					sessionManager.bus.send(new SdkMessage("OmidRouteMessage", payload));
				}

				// Send Start Message
				final SdkMessage controlMessage = AdRequestBuilder.createControlMessage("start", null);
				final ResponseFuture futureResponse = controlMessage.new ResponseFuture("StatusMessage");
				controlMessage.attachments.add(futureResponse);
				adUnitRequestBuilder.session.send(controlMessage);
				
				try 
				{
					synchronized (futureResponse)
					{
						// The executor thread blocks here for up to 5000 ms, and every task queued
						// after this one waits behind it. A failure is only logged; play() does
						// not report it.
						futureResponse.get(5000, TimeUnit.MILLISECONDS);
					}
				}
				catch (final InterruptedException | ExecutionException | TimeoutException e)
				{
					Logger.error("a", "Failed to send start ControlMessage");
				}
			}
		};
		executor.execute(startTask);
	}

	@Override
	public final void pause()
	{
		final Runnable sdkPause = new Runnable()
		{
			@Override
			public void run()
			{
				sendPause(false);
			}
		};
		executor.execute(sdkPause);
	}

	@Override
	public final void setMuted(final boolean muted)
	{
		final Runnable muteTask = new Runnable()
		{
			@Override
			public void run()
			{
				// muted is passed as the force flag: true sends a forced pause, false a plain
				// pause.
				AdSessionBase.this.sendPause(muted);
			}
		};
		executor.execute(muteTask);		
	}

	@Override
	public final void stop()
	{
		final Runnable sdkStop = new Runnable()
		{
			@Override
			public void run()
			{
				final SdkMessage controlMessage = AdRequestBuilder.createControlMessage("stop", null);
				adUnitRequestBuilder.session.send(controlMessage);
			}
		};
		executor.execute(sdkStop);		
	}

	@Override
	public final void openUrl(final String url)
	{
		// Make sure we haven't already sent a click through message
		if (clickInProgress) return;
		// The pause below is queued on the executor.
		clickInProgress = true;

		// Pause and send a click message
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				sendPause(false);
			}
		});

		final String finalUrl = url;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// The intent is resolved and started on the main looper.
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Use Google Play Url for Intent Resolver
				final String googlePlayUrl;
				// Prefers the player's activity and falls back to adParams.activity.
				final Context context = activity != null ? activity : adParams.activity;
				final String VENDING_PREFIX = "://play.google.com/store/apps/";
				final String MARKET_PREFIX = "market://";
				final int idx = finalUrl.indexOf(VENDING_PREFIX);

				if (idx >= 0)
				{
					googlePlayUrl = finalUrl.substring(idx + VENDING_PREFIX.length());
				}
				else if (finalUrl.startsWith(MARKET_PREFIX))
				{
					googlePlayUrl = finalUrl.substring(MARKET_PREFIX.length());
				}
				else
				{
					googlePlayUrl = null;
				}

				// Use fancy intent method if possible
				if (googlePlayUrl != null)
				{
					final String PACKAGE_GOOGLE_VENDING = "com.android.vending";
					final Intent gpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_PREFIX + googlePlayUrl));
					final List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(gpIntent, 0);

					// The market intent is launched only if com.android.vending can handle it, and
					// it is then targeted at that app explicitly. Otherwise the original URL opens
					// in the in-app browser.
					for (final ResolveInfo appInfo : appList)
					{
						if (appInfo.activityInfo.applicationInfo.packageName.equals(PACKAGE_GOOGLE_VENDING))
						{
							// FLAG_ACTIVITY_NEW_TASK is needed when the context is not an
							// Activity.
							gpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							gpIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							gpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							gpIntent.setComponent(new ComponentName(appInfo.activityInfo.applicationInfo.packageName, appInfo.activityInfo.name));
							context.startActivity(gpIntent);
							return;
						}
					}
				}

				// Show the URL in an in-app browser
				final Intent intent = new Intent(context, InAppBrowserActivity.class);
				intent.putExtra("in_app_browser_url", finalUrl);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Unpause
	 *
	 */
	public final void resumeSession()
	{
		// Allow Clicks again
		clickInProgress = false;

		// Send resume message
		final SdkMessage controlMessage = AdRequestBuilder.createControlMessage("resume", null);
		adUnitRequestBuilder.session.send(controlMessage);

		// Go-go-gadget heartbeat
		final Heartbeat heartbeat = this.heartbeat;
		// Any pending timeout is cancelled before a new one is scheduled, so at most one is
		// outstanding. Nothing here changes if the heartbeat was not paused.
		if (heartbeat.paused)
		{
			Logger.log(3, "c", "resume");
			if (heartbeat.timeout != null)
			{
				heartbeat.timeout.cancel(false);
				heartbeat.timeout = null;
			}
			heartbeat.paused = false;
			Logger.log(3, "c", "start");
			heartbeat.bus.register("HeartbeatMessage", new HeartbeatHandler(heartbeat));
			heartbeat.timeout = heartbeat.player.executor.schedule(new HeartbeatTimeout(heartbeat), 5000L, TimeUnit.MILLISECONDS);
		}
	}


	@Override
	public final void skip()
	{
		// resumeSession() runs on the executor thread, after any tasks already queued.
		final ResumeTask resume = new ResumeTask(this);
		executor.execute(resume);
	}

	@Override
	public final void setFullscreen(final boolean isFullscreen)
	{
		final Runnable fullscreen = new Runnable()
		{
			@Override
			public void run()
			{
				final HashMap<String, Object> payload = new HashMap<>();
				// The fullscreen state travels to the session as "isVisible".
				payload.put("isVisible", isFullscreen);
				final SdkMessage controlMessage = new SdkMessage("VisibilityMessage", payload);
				adUnitRequestBuilder.session.send(controlMessage);
			}
		};
		executor.execute(fullscreen);
	}

	@Override
	public final void release()
	{
		final Runnable releaseSession = new Runnable()
		{
			@Override
			public void run()
			{
				final JSONObject data = new JSONObject();
				final JSONObject dataResp = new JSONObject();
				// org.json put() with a non-null key and a boolean value does not throw, so this
				// catch is not reached.
				try
				{
					dataResp.put("skipAll", true);
					data.put("data", dataResp);
				}
				catch (final JSONException e)
				{
					// Do nothing
				}
				final SdkMessage controlMessage = AdRequestBuilder.createControlMessage("skip", data);
				adUnitRequestBuilder.session.send(controlMessage);
			}
		};
		executor.execute(releaseSession);
	}

	public final void release2()
	{
		// The heartbeat is cancelled on the calling thread. OMID ends on the main thread, and the
		// rest of the teardown runs 1000 ms after that.
		heartbeat.cancel();

		final Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// End OMID Session
				if (omidSessionManager != null) omidSessionManager.endSession(omidSessionManager.handlerId);

				// Delayed Teardown
				final int DELAY = 1000;
				final Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Cleanup Session Manager
						omidSessionManager = null;

						// Stop the session executor once queued work has run
						executor.shutdown();

						// Stop Locating
						if (adParams != null)
						{
							final LocationProvider locationProvider = adParams.cacheHolder;
							// Updates are removed only when a location manager exists and one of
							// the two permission checks returns 0.
							if (locationProvider.locationManager != null
									&& (androidx.core.content.ContextCompat.checkSelfPermission(locationProvider.params.activity, "android.permission.ACCESS_FINE_LOCATION") == 0
									|| androidx.core.content.ContextCompat.checkSelfPermission(locationProvider.params.activity, "android.permission.ACCESS_COARSE_LOCATION") == 0))
							{
								locationProvider.locationManager.removeUpdates(locationProvider);
							}
						}

						// Teardown AdUnit WebView
						if (adUnit != null)
						{
							// The client is cleared first, so stopping and blanking the page fire
							// no callbacks into the player.
							adUnit.webView.setWebViewClient(null);
							adUnit.webView.stopLoading();
							adUnit.webView.loadUrl("about:blank");

							// Remove the WebView from its parent
							final ViewGroup webViewParent = (ViewGroup) adUnit.webView.getParent();
							if (webViewParent != null)
							{
								webViewParent.removeView(adUnit.webView);
							}

							// Null AdUnit Reference
							adUnit = null;
						}

						// Teardown AdRequestBuilder WebView
						if (adUnitRequestBuilder != null)
						{
							// The builder's session is cast to AdContext. Any other session type
							// throws ClassCastException here.
							final AdContext ctx = (AdContext) adUnitRequestBuilder.session;

							ctx.webView.setWebViewClient(null);
							ctx.webView.stopLoading();
							ctx.webView.loadUrl("about:blank");

							// Remove the WebView from its parent
							final ViewGroup webViewParent = (ViewGroup) ctx.webView.getParent();
							if (webViewParent != null)
							{
								webViewParent.removeView(ctx.webView);
							}

							// Null AdRequestBuilder Reference
							adUnitRequestBuilder = null;
						}
					}
				}, DELAY);
			}
		});
	}





	////////////////////////////////////////////////////////////////////////////
	// Internal AdUnit Helper Methods
	////////////////////////////////////////////////////////////////////////////

	public final void sendPause(final boolean forced)
	{
		final SdkMessage message;
		// A forced pause carries {"data":{"force":true}}. If building the JSON fails, data becomes
		// null and the pause goes out unforced.
		if (forced)
		{
			// Set parameters to pause ControlMessage
			JSONObject data = null;
			try
			{
				data = new JSONObject();
				final JSONObject dataResp = new JSONObject();
				dataResp.put("force", true);
				data.put("data", dataResp);
			}
			catch (final JSONException e)
			{
				data = null;
			}

			// Build the pause ControlMessage
			message = AdRequestBuilder.createControlMessage("pause", data);
		}
		else
		{
			message = AdRequestBuilder.createControlMessage("pause", null);
		}

		adUnitRequestBuilder.session.send(message);

		// Pause the heartbeat
		Logger.log(3, "c", "pause");
		// The pending timeout is cancelled so it cannot fire while paused. cancel(false) lets a
		// timeout that is already running finish.
		heartbeat.paused = true;
		if (heartbeat.timeout != null)
		{
			heartbeat.timeout.cancel(false);
			heartbeat.timeout = null;
		}
	}




	////////////////////////////////////////////////////////////////////////////
	// ObserverTask
	////////////////////////////////////////////////////////////////////////////

	/**
	 * An action run against one observer at a time.
	 */
	public static abstract class ObserverTask implements Runnable
	{
		/**
		 * notifyObservers() overwrites this field for each observer. One task instance must not be
		 * run by two notifications at the same time.
		 */
		public AdEventListener observer;
	}


	/**
	 * Notify a set of observers
	 *
	 * The observer list is copied under its lock, then the task runs
	 * once for every non-null observer.
	 */
	public final void notifyObservers(final ObserverTask task)
	{
		final ArrayList<AdEventListener> observers;

		synchronized (mObservers)
		{
			// The copy lets observers add or remove listeners from inside a callback without
			// breaking this loop.
			observers = new ArrayList<>(mObservers);
		}

		for (final AdEventListener observer : observers)
		{
			if (observer == null)
			{
				continue;
			}

			task.observer = observer;
			task.run();
		}
	}
	
	/**
	 * Find an ad by Id in the current ad response.
	 *
	 */
	public final AdItem findAdById(String adId)
	{
		// Returns the first ad whose id matches. Returns null if no response is loaded or no id
		// matches, including when adId is null.
		if (adResponse != null && adResponse.ads != null)
		{
			for (AdItem adItem : adResponse.ads)
			{
				if (adItem.adId.equals(adId)) return adItem;
			}
		}
		return null;
	}

	/**
	 * A message handed to the session itself goes on to the ad unit's bus, where the handlers of its
	 * tag (registered in loadAds) answer it.
	 */
	@Override
	public void onMessage(SdkMessage message)
	{
		if (adUnit != null)
		{
			adUnit.send(message);
		}
	}

}
