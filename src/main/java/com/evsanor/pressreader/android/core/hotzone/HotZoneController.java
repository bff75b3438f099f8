package com.evsanor.pressreader.android.core.hotzone;

import android.app.Activity;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.CopyOnWriteArrayList;

import app.geo.StatusItem;
import app.geofence.GeofenceScanner;
import app.hotspot3.HotspotManager;

/**
 * The hot zone state as the older screens show it (navigation badge, floating button, order screen). The state
 * follows the status that the app's {@link HotspotManager} reports; location requests go to that manager.
 */
public class HotZoneController {

    public enum HotZoneState {
        NotAvailable,
        Inactive,
        Busy,
        Active
    }

    public interface HotZoneListener {
        void onStateChanged(HotZoneState newState, boolean fromLastState);
    }

    public HotZoneState state = HotZoneState.NotAvailable;

    private final HotspotManager hotspotManager;

    /** The hotspot manager's geofence scanner (set at start): it confirms a hot zone's proximity alert with a fix. */
    public GeofenceScanner locationTracker;

    private Runnable pendingAction;

    private final CopyOnWriteArrayList<HotZoneListener> listeners = new CopyOnWriteArrayList<>();

    public HotZoneController(HotspotManager hotspotManager) {
        this.hotspotManager = hotspotManager;
        this.locationTracker = hotspotManager.locationTracker;
        hotspotManager.observeStatus(value -> onStatus((Pair<?, ?>) value));
    }

    private void onStatus(Pair<?, ?> update) {
        StatusItem status = (StatusItem) update.first;
        boolean changed = Boolean.TRUE.equals(update.second);
        state = toState(status.getStatus());
        for (HotZoneListener listener : listeners) {
            listener.onStateChanged(state, changed);
        }
    }

    private static HotZoneState toState(StatusItem.Status status) {
        switch (status) {
            case ACTIVE:
                return HotZoneState.Active;
            case BUSY:
                return HotZoneState.Busy;
            case NOT_AVAILABLE:
                return HotZoneState.NotAvailable;
            default:
                return HotZoneState.Inactive;
        }
    }

    public void addListener(HotZoneListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(HotZoneListener listener) {
        listeners.remove(listener);
    }

    /** Asks for the location permission (with {@code requestCode}); {@code action} runs once it is granted. */
    public void requestLocation(Activity activity, int requestCode, Runnable action) {
        if (action != null) {
            pendingAction = action;
        }
        hotspotManager.requestLocationPermission((FragmentActivity) activity, requestCode, null);
    }

    /** The permission request {@code requestCode} came back: runs the action that waited for it. */
    public void onActivityResult(int requestCode) {
        hotspotManager.runPendingAction();
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }

    /** The device entered the hot zone {@code id} (null when unknown): its status is asked for again. */
    public void enterHotZone(String id) {
        hotspotManager.checkHotspotNotification(id, false);
    }

    /** The device left the hot zone {@code id}. */
    public void exitHotZone(String id) {
        hotspotManager.clearCurrentHotspot();
    }

    /**
     * The hot zone the device is in now, for the order screen of the service (which checks the service itself): its
     * welcome message is the zone's logo HTML. Null outside an active hot zone.
     */
    public HotZoneInfo getHotZoneInfo(com.evsanor.pressreader.android.core.Service service) {
        StatusItem hotzone = hotspotManager.getHotzone();
        if (hotzone == null || !hotzone.isActive()) {
            return null;
        }
        return new HotZoneInfo(hotzone.getId(), hotzone.getTitle(), hotzone.getWelcomeMessage());
    }
}
