/*
 * Handles hot zone proximity alert broadcasts. An exit goes straight to the hot zone controller.
 * An entry waits ten seconds on the main handler, then asks the location tracker to check the
 * position against the zone's center and radius. If there is no zone id or no tracker, it enters
 * the zone with a null id instead.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.annotation.KeepName;
import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.logging.AppLogger;

@KeepName
public class ProximityAlertBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing entering extra defaults to false and is handled as an exit.
        final Boolean entering = intent.getBooleanExtra("entering", false);
        final String id = intent.getStringExtra("_id");
        // Missing coordinates or radius arrive as zero and are passed on unchanged.
        final double lng = intent.getDoubleExtra("_lng", 0.f);
        final double lat = intent.getDoubleExtra("_lat", 0.f);
        final long radius = intent.getLongExtra("_rad", 0);

        AppLogger.log("HOTZONECONTOLER", String.format("ProximityAlertBroadcastReceiver  onReceive entering=%s to %s", entering, id));
        if (entering) {
            // Called before MainHandler.handler is read.
            MainHandler.init();
            // Give the location provider time to settle before requesting a single fix
            MainHandler.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final HotZoneController hotZoneController = ActivityProvider.App.getHotZoneController();
                    // Without an id or tracker there is nothing to check against, so the zone is
                    // entered directly.
                    if (id == null || hotZoneController.locationTracker == null) {
                        hotZoneController.enterHotZone((String)null);
                    } else {
						hotZoneController.locationTracker.requestLocationCheck(lat, lng, radius, id);
                    }
                }
            }, 10000L);
        } else {
            ActivityProvider.App.getHotZoneController().exitHotZone((String)null);
        }
    }
}
