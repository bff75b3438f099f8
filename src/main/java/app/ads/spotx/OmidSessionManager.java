/*
 * Tracks the current measurement session of an AdContext through sessionHandle and handlerId and
 * tears it down in endSession. The screen entry is finished once, finishSession is sent to its
 * bridge view, and it is removed from the global ScreenListeners. When that removal empties the
 * background listeners, shared tracking stops: foreground polling, the screen-state receiver, app
 * visibility state and the volume observer. Last, a didEnd OmidRouteMessage naming the handler id
 * goes out on the bus and both session fields are cleared.
 */
package app.ads.spotx;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import ads.spotx.AdRequest;
import app.session2.AppVisibility;
import app.session2.ScreenListeners;
import app.session2.ScreenStateReceiver;
import app.session2.SessionHolder;
import app.settings.SettingsJsonParser;
import app.util.AppUtils;
import app.volume.VolumeObserver;
import foreground.ForegroundNotifier;
import foreground.SessionCleanupTask;
import ui.AdSessionClient;
import ui.ScreenEntry;

import java.util.ArrayList;
import java.util.HashMap;

public final class OmidSessionManager {
    public static final int STATE_NONE = 0;
    public SettingsJsonParser omidSession;
    public AdSessionClient adSession;
    /**
     * Id a caller must pass to endSession for it to act; set to null once the session ends, so a
     * repeated call returns early.
     */
    public Object handlerId;
    public ScreenEntry sessionHandle;
    public ArrayList<AdRequest.AdResponseItem> pendingListeners;
    public final AdContext bus;
    public final Activity activity;

    public OmidSessionManager(AdContext adContext, Activity context) {
        this.bus = adContext;
        this.activity = context;
    }

    /**
     * Does nothing for a null id, a different id, or no current handle; on a match didEnd is sent
     * even when the entry was already finished.
     */
    public final void endSession(Object sessionId) {
        if (sessionId == null || !sessionId.equals(this.handlerId) || this.sessionHandle == null) {
            return;
        }

        ScreenEntry entry = this.sessionHandle;
        // The finished flag keeps the teardown from running twice on the same entry.
        if (!entry.finished) {
            entry.pendingItems.clear();
            if (!entry.finished) {
                entry.views.clear();
            }
            entry.finished = true;
            AppUtils.sendOmidCommand(entry.bridge.getView(), "finishSession");
            ScreenListeners screenListeners = ScreenListeners.INSTANCE;
            boolean backgroundListenersExist;
            // Records whether any background listener existed before the removal, so global
            // teardown runs only on a change from non-empty to empty, not when the list was
            // already empty.
            if (screenListeners.backgroundListeners.size() <= 0) {
                backgroundListenersExist = false;
            } else {
                backgroundListenersExist = true;
            }
            screenListeners.listeners.remove(entry);
            ArrayList<ScreenEntry> backgroundListeners = screenListeners.backgroundListeners;
            backgroundListeners.remove(entry);
            if (backgroundListenersExist && backgroundListeners.size() <= 0) {
                // The last session is gone: stop all background tracking.
                SessionHolder holder = SessionHolder.getInstance();
                ForegroundNotifier notifier = ForegroundNotifier.INSTANCE;
                Handler workerHandler = ForegroundNotifier.workerHandler;
                // The null check makes this step do nothing when polling never started or was
                // already stopped.
                if (workerHandler != null) {
                    workerHandler.removeCallbacks(ForegroundNotifier.pollTask);
                    ForegroundNotifier.workerHandler = null;
                }
                notifier.entries.clear();
                // The cleanup task is posted to the main handler and so runs later, not inline.
                ForegroundNotifier.mainHandler.post(new SessionCleanupTask(notifier));
                AppVisibility visibility = AppVisibility.INSTANCE;
                Context context = visibility.context;
                if (context != null) {
                    ScreenStateReceiver receiver = visibility.screenReceiver;
                    // The receiver is unregistered only when both context and receiver are set;
                    // the visibility flags below are reset in any case.
                    if (receiver != null) {
                        context.unregisterReceiver(receiver);
                        visibility.screenReceiver = null;
                    }
                }
                visibility.registered = false;
                visibility.inBackground = false;
                visibility.listener = null;
                VolumeObserver volumeObserver = holder.volumeObserver;
                // The volume observer is unregistered without a check, so the holder must have one
                // with a context at this point.
                volumeObserver.context.getContentResolver().unregisterContentObserver(volumeObserver);
            }
            // The bridge is released only after finishSession was sent through its view.
            entry.bridge.release();
            entry.bridge = null;
        }

        // didEnd is built before handlerId is cleared, so it carries the id of the session that
        // ended.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("event", "didEnd");
        hashMap.put("handlerId", this.handlerId);
        SdkMessage sdkMessage = new SdkMessage("OmidRouteMessage", hashMap);
        this.bus.send(sdkMessage);
        this.sessionHandle = null;
        this.handlerId = null;

    }

}
