/*
 * Abstract ad player that is an Observable whose observers are AdEventListener callbacks for load,
 * play, pause, skip, error and progress. It holds the setup, view holder, ad context and an
 * activity that PlayerAttachTask finishes and clears. Concrete players implement the playback
 * controls declared at the end. AdEvent maps event name strings to enum values and back.
 */
package ads.spotx;

import android.database.Observable;
import android.util.Log;

import com.brarevio.internal.view.SpotXActivity;

import app.ads.spotx.AdContext;
import ads.core.AdViewHolder;
import model.AdResult;
import model.AdItem;
import spotx2.SpotXSetup;
import logging.Logger;

public abstract class SpotXAdPlayer extends Observable<SpotXAdPlayer.AdEventListener> {
    public static final int STATE_NONE = 0;

    public SpotXSetup         adParams;
    public AdViewHolder       viewHolder;
    public AdContext          adUnit;
    /**
     * When non-null, PlayerAttachTask finishes this activity and then sets the field to null.
     */
    public SpotXActivity      activity;

    public interface BooleanCallback {
        void invoke(boolean value);
    }

    public interface Predicate2 {
        boolean test();
    }

    public interface VoidCallback {
        void invoke();
    }

    public interface AdEventListener {
        AdRequest getRequest();

        void onAdClicked(AdItem ad);
        void onAdError(AdItem ad, Exception exception);
        void onAdFinished();
        void onAdLoaded(AdItem ad);
        void onAdStarted(AdItem ad);
        void onAdResumed(AdItem ad);
        void onAdCompleted(AdItem ad);
        void onAdSkipped();
        void onAdTargetChanged(AdResult data);

        void onAdPaused(AdItem ad);

        /**
         * Takes the inline player together with the result data, unlike most callbacks, which take
         * an AdItem.
         */
        void onAdAttached(InlineAdPlayer player, AdResult data);

        void onAdSkip(AdItem ad);

        void onProgress(double progress);
    }

    /**
     * Each constant keeps its event name string, which toString returns instead of the constant
     * name: ADVIDEOFIRSTQUARTILE prints as AdVideoFirstQuartile.
     */
    public enum AdEvent {
        ADUNKNOWN("AdUnknown"),
        ADLOADED("AdLoaded"),
        ADSTARTED("AdStarted"),
        ADSTOPPED("AdStopped"),
        ADSKIPPED("AdSkipped"),
        ADIMPRESSION("AdImpression"),
        ADVIDEOSTART("AdVideoStart"),
        ADVIDEOFIRSTQUARTILE("AdVideoFirstQuartile"),
        ADVIDEOMIDPOINT("AdVideoMidpoint"),
        ADVIDEOTHIRDQUARTILE("AdVideoThirdQuartile"),
        ADVIDEOCOMPLETE("AdVideoComplete"),
        ADUSERCLOSE("AdUserClose"),
        ADPAUSED("AdPaused"),
        ADPLAYING("AdPlaying"),
        ADLINEARCHANGE("AdLinearChange"),
        ADEXPANDEDCHANGE("AdExpandedChange"),
        ADINTERACTION("AdInteraction"),
        ADVOLUMECHANGE("AdVolumeChange"),
        ADCLICKTHRU("AdClickThru"),
        ADLOG("AdLog"),
        ADSIZECHANGE("AdSizeChange"),
        ADTIMECHANGE("AdTimeChange"),
        ADGROUPSTART("AdGroupStart"),
        ADGROUPEND("AdGroupEnd"),
        ADERROR("AdError"),
        ADSKIPPABLESTATECHANGE("AdSkippableStateChange");

        /**
         * The string identifier for this event type.
         */
        private final String _name;

        AdEvent(String name) {
            _name = name;
        }

        /**
         * Returns the AdEvent matching the specified string, ignoring case, or ADUNKNOWN.
         */
        public static AdEvent fromString(String eventName) {
            // Linear scan over all constants. equalsIgnoreCase lets "adloaded" match ADLOADED, and
            // a null name matches nothing, so it falls through to ADUNKNOWN.
            for (AdEvent evt : AdEvent.values()) {
                if (evt._name.equalsIgnoreCase(eventName)) {
                    return evt;
                }
            }

            // Unknown names are logged at debug level rather than thrown, so callers always get a
            // value.
            Logger.log(Log.DEBUG, "AdEvent", "Unknown event: " + eventName);
            return ADUNKNOWN;
        }

        /**
         * Returns the identifier string for this event type.
         */
        @Override
        public String toString() {
            return _name;
        }
    }

    public abstract void play();
    public abstract void pause();
    public abstract void setMuted(boolean muted);
    public abstract void skip();
    public abstract void stop();
    public abstract void setFullscreen(boolean fullscreen);
    public abstract void release();
    /** Opens an ad's click-through address (the store, or the in-app browser). */
    public abstract void openUrl(String url);
}
