/*
 * Tracks whether the app counts as backgrounded and spreads each change: ad screens in
 * ScreenListeners get a setState command, and the ForegroundNotifier tick is started or halted.
 * Changes arrive through setInBackground, which ScreenStateReceiver calls on screen broadcasts,
 * and nothing is sent while registered is false.
 */
package app.session2;

import android.content.Context;
import android.os.Handler;

import java.util.Collections;
import java.util.Iterator;

import ads.AdState;
import app.util.AppUtils;
import foreground.ForegroundNotifier;
import ui.ScreenEntry;

public final class AppVisibility {

    public static final AppVisibility INSTANCE = new AppVisibility();

    public ScreenStateReceiver screenReceiver;
    public SessionHolder listener;
    public Context context;
    public boolean inBackground;
    public boolean registered;

    /**
     * Repeated values are ignored, so a second true while already backgrounded sends nothing; with
     * registered false the flag still updates but nobody is told.
     */
    public static void setInBackground(boolean inBg) {
        if (INSTANCE.inBackground != inBg) {
            INSTANCE.inBackground = inBg;
            if (INSTANCE.registered) {
                INSTANCE.notifyStateChanged();
                if (INSTANCE.listener != null) {
                    if (!INSTANCE.inBackground) {
                        ForegroundNotifier.start();
                    } else {
                        // stop the scheduled callbacks while in the background
                        Handler handler = ForegroundNotifier.handler;
                        if (handler != null) {
                            handler.removeCallbacks(ForegroundNotifier.tickRunnable);
                            ForegroundNotifier.handler = null;
                        }
                    }
                }
            }
        }
    }

    public final void notifyStateChanged() {
        boolean inBg = inBackground;
        // The unmodifiable wrapper is a view, not a copy, so the listener list must not change
        // while this loop runs.
        Iterator<ScreenEntry> iterator
                = Collections.unmodifiableCollection(ScreenListeners.INSTANCE.listeners).iterator();
        while (iterator.hasNext()) {
            ScreenEntry listener = iterator.next();
            AdState state = listener.adState;
            // Entries whose referenced object is gone are skipped.
            if (state.reference.get() != null) {
                String command = inBg ? "backgrounded" : "foregrounded";
                AppUtils.sendOmidCommand(state.getTarget(), "setState", command);
            }
        }
    }
}
