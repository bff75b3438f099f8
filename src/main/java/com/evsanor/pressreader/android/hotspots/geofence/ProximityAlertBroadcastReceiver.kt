/*
 * Handles proximity-alert broadcasts for hotspots. An "entering" alert posts a
 * DelayedLocationRequest to the main looper, which runs 10 seconds later and asks the location
 * tracker to check the point. A leaving alert clears the current hotspot at once and re-checks the
 * hotspot notification. Missing extras read as false, null or zero.
 */
package com.evsanor.pressreader.android.hotspots.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Handler
import app.di5.AppContainer
import logging.Logger

class ProximityAlertBroadcastReceiver : BroadcastReceiver() {

    /**
     * Asks the tracker to check the point when both id and tracker exist; otherwise it falls back
     * to a plain notification check.
     */
    class DelayedLocationRequest(val id: String?, val lat: Double, val lng: Double, val rad: Long) : Runnable {

        override fun run() {
            val hotspotManager = AppContainer.getInstance().getRatingProvider()
            id?.let { id ->
                hotspotManager.locationTracker?.let { tracker ->
                    tracker.requestLocationCheck(lat, lng, rad, id)
                    // This returns from run(), which skips the fallback check below.
                    return
                }
            }
            hotspotManager.checkHotspotNotification(null, false)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val entering = intent.getBooleanExtra("entering", false)
        val id = intent.getStringExtra("_id")
        val lng = intent.getDoubleExtra("_lng", 0.0)
        val lat = intent.getDoubleExtra("_lat", 0.0)
        val rad = intent.getLongExtra("_rad", 0)

        val log = Logger.instance
        log.tag("HOTZONECONTOLER")
        log.debug("ProximityAlertBroadcastReceiver  onReceive entering=$entering to $id")

        // A receiver can run before the app has set up its container, so it is created here before
        // the rating provider is used.
        if (AppContainer.getInstance() == null) {
            AppContainer.getOrCreate(context)
        }

        if (entering) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(DelayedLocationRequest(id, lat, lng, rad), 10000)
        } else {
            AppContainer.getInstance().getRatingProvider().run {
                clearCurrentHotspot()
                checkHotspotNotification(null, false)
            }
        }
    }
}
