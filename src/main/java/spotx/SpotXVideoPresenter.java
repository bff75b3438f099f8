package spotx;

import com.evsanor.pressreader.android.core.MainHandler;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.DeferredAction;
import androidx.activity.PostedAction;

import app.articles.Campaign;
import app.gift.GiftCampaignFragment;
import app.measurement.SwitchRunnable;

import model.AdResult;
import model.AdItem;

import ads.player.RoundedDrawer;
import ads.spotx.AdRequest;
import ads.spotx.AdRequestConfig;
import ads.spotx.InlineAdPlayer;
import ads.spotx.SpotXAdPlayer;

import com.braze.ui.HideControlsOrSwapRunnable;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Drives one InlineAdPlayer per attach call and forwards its ad events to the listener through
 * posts to MainHandler.mainHandler.
 */
public final class SpotXVideoPresenter implements AdPresenter, SpotXAdPlayer.AdEventListener, hosts.ControllerHost {
    /**
     * Set by attach; getRequest reads adSlot.videoAd.parameter (the SpotX channel), so requests made before attach
     * fail with NullPointerException.
     */
    public Campaign adSlot;
    public PresenterListener listener;
    /** The player the last attach registered with; release stops it and unregisters from it. */
    public InlineAdPlayer player;

    public static final class SpotXVideoPresenterFactory implements AdPresenter.PresenterFactory {
        @Override // spotx.AdPresenter.PresenterFactory
        public final AdPresenter create() {
            return new SpotXVideoPresenter();
        }
    }

    /**
     * Stops the attached player while its session is up, unregisters from it and clears the listener; onProgress
     * ignores progress reported after it is cleared.
     */
    @Override // spotx.AdPresenter
    public final void release() {
        if (this.player != null) {
            // Once the session's teardown (release2) has shut its executor down and dropped the request builder,
            // there is nothing left to stop.
            if (this.player.adUnitRequestBuilder != null) {
                this.player.stop();
            }
            this.player.unregisterObserver(this);
            this.player = null;
        }
        this.listener = null;
    }

    @Override // ads.spotx.SpotXAdPlayer.AdEventListener
    public final AdRequest getRequest() {
        // Targets SpotMarket with empty target maps plus a single VPAID non-linear target; payload
        // is JSONObject.NULL, not Java null.
        AdRequestConfig adRequestConfig = new AdRequestConfig();
        adRequestConfig.adServer = AdRequestConfig.AdServer.SpotMarket;
        adRequestConfig.nonLinearTargets = new HashMap();
        adRequestConfig.linearTargets = new HashMap();
        adRequestConfig.companionTargets = new HashMap();
        adRequestConfig.payload = JSONObject.NULL;
        adRequestConfig.channelId = this.adSlot.videoAd.parameter;
        adRequestConfig.nonLinearTargets.put("VPAID", new AdRequestConfig.AdTarget());
        return adRequestConfig;
    }

    @Override // ads.spotx.SpotXAdPlayer.AdEventListener
    public final void onAdAttached(InlineAdPlayer adPlayer, AdResult result) {
        // A null result and an empty ad list are handled alike: log a warning, post to MainHandler.mainHandler, and
        // never start the player.
        if (result == null || ((ArrayList) result.ads).isEmpty()) {
            Logger.Dispatcher logger = Logger.dispatcher;
            logger.tag("SpotXVideo");
            logger.warn("Empty Ad Group!");
            // Each post to MainHandler.mainHandler in this class is preceded by MainHandler.init(); keep that order.
            MainHandler.init();
            MainHandler.mainHandler.post(new DeferredAction(7, this));
            return;
        }
        if (adPlayer.adResponse == null) {
            Logger.log(5, "e", "Ignoring attempt to start AdPlayer with no ads available.");
            return;
        }
        // A player may only be started once
        if (adPlayer.started) {
            Logger.log(5, "e", "Ignoring secondary call to start(). Player objects must not be re-used.");
            return;
        }
        // play() sets the flag when the posted start runs (and ignores a start posted twice); setting it
        // here would have play() return without starting.
        // The actual start runs later on the main thread, not inside this callback.
        new Handler(Looper.getMainLooper()).post(new SwitchRunnable(1, adPlayer));
    }

    @Override // ads.spotx.SpotXAdPlayer.AdEventListener
    public final void onAdClicked(AdItem ad) {
        String str = "onClick " + ad;
        Logger.Dispatcher logger = Logger.dispatcher;
        logger.tag("SpotXVideo");
        logger.debug(str);
    }

    @Override // ads.spotx.SpotXAdPlayer.AdEventListener
    public final void onAdCompleted(AdItem ad) {
        String str = "onComplete " + ad;
        Logger.Dispatcher logger = Logger.dispatcher;
        logger.tag("SpotXVideo");
        logger.info(str);
    }

    @Override // ads.spotx.SpotXAdPlayer.AdEventListener
    public final void onAdError(AdItem ad, Exception exception) {
        String str = "onError " + ad;
        Logger.Dispatcher logger = Logger.dispatcher;
        logger.tag("SpotXVideo");
        // The exception is logged together with the ad before the error is posted on.
        logger.error(exception, str);
        MainHandler.init();
        MainHandler.mainHandler.post(new com.braze.ui.ShowControlsRunnable(6, this));
    }

    @Override // ads.spotx.SpotXAdPlayer.AdEventListener
    public final void onAdFinished() {
        MainHandler.init();
        MainHandler.mainHandler.post(new PostedAction(8, this));
    }

    @Override // ads.spotx.SpotXAdPlayer.AdEventListener
    public final void onAdLoaded(AdItem ad) {
        String str = "onPlay " + ad;
        Logger.Dispatcher logger = Logger.dispatcher;
        logger.tag("SpotXVideo");
        logger.info(str);
    }

    @Override // ads.spotx.SpotXAdPlayer.AdEventListener
    public final void onAdPaused(AdItem ad) {
        String str = "onPause " + ad;
        Logger.Dispatcher logger = Logger.dispatcher;
        logger.tag("SpotXVideo");
        logger.info(str);
    }

    /** Logged like the other playback events. */
    @Override // ads.spotx.SpotXAdPlayer.AdEventListener
    public final void onAdResumed(AdItem ad) {
        String str = "onResume " + ad;
        Logger.Dispatcher logger = Logger.dispatcher;
        logger.tag("SpotXVideo");
        logger.info(str);
    }

    @Override // ads.spotx.SpotXAdPlayer.AdEventListener
    public final void onAdSkip(AdItem ad) {
        String str = "onSkip " + ad;
        Logger.Dispatcher logger = Logger.dispatcher;
        logger.tag("SpotXVideo");
        logger.info(str);
    }

    @Override // ads.spotx.SpotXAdPlayer.AdEventListener
    public final void onAdSkipped() {
        MainHandler.init();
        MainHandler.mainHandler.post(new HideControlsOrSwapRunnable(7, this));
    }

    @Override // ads.spotx.SpotXAdPlayer.AdEventListener
    public final void onAdStarted(AdItem adStartedEvent) {
        String str = "onStart: " + adStartedEvent;
        Logger.Dispatcher logger = Logger.dispatcher;
        logger.tag("SpotXVideo");
        logger.info(str);
        MainHandler.init();
        MainHandler.mainHandler.post(new com.facebook.internal.UiUpdateRunnable(4, this));
    }

    @Override // ads.spotx.SpotXAdPlayer.AdEventListener
    public final void onAdTargetChanged(AdResult result) {
        String str = "SonGroupStart: " + result;
        Logger.Dispatcher logger = Logger.dispatcher;
        logger.tag("SpotXVideo");
        logger.info(str);
    }

    /** The player controls the posted show/hide runnables reach: the listener the presenter was attached with. */
    @Override // hosts.ControllerHost
    public final Object getController() {
        return this.listener;
    }

    @Override // ads.spotx.SpotXAdPlayer.AdEventListener
    public final void onProgress(double d) {
        PresenterListener presenterListener = this.listener;
        if (presenterListener == null) {
            return;
        }
        ((GiftCampaignFragment) presenterListener).updateCountdown((int) d);
    }

    @Override // spotx.AdPresenter
    public final void attach(ViewGroup container, Campaign adSlot, PresenterListener presenterListener) {
        this.adSlot = adSlot;
        this.listener = presenterListener;
        InlineAdPlayer inlineAdPlayer = new InlineAdPlayer(0);
        inlineAdPlayer.adFrame = (FrameLayout) container;
        Context context = ((FrameLayout) container).getContext();
        // Unwrap the context chain until the hosting activity is found
        while (true) {
            // Activity extends ContextWrapper, so it passes this test; reaching a plain Context
            // means there is no activity in the chain.
            if (!(context instanceof ContextWrapper)) {
                context = null;
                break;
            } else if (context instanceof Activity) {
                break;
            } else {
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        Activity activity = (Activity) context;
        if (activity != null) {
            // The observer is registered before the drawer is posted, so it is already in place
            // when the posted work runs.
            inlineAdPlayer.registerObserver(this);
            this.player = inlineAdPlayer;
            new Handler(Looper.getMainLooper()).post(new RoundedDrawer(inlineAdPlayer, activity));
            return;
        }
        // Reached only when no Activity wraps the container's context.
        throw new RuntimeException("Cannot find activity from given FrameLayout. Try using SpotXInlineAdPlayer(FrameLayout container, Activity activity).");
    }
}
