package app.callbacks

import android.util.Pair
import app.analytics.BrazeAnalytics
import app.features.FeatureController
import logging.Logger
import app.refresh.Refresher
import app.venues.Hotspot

// Branches of MultiCallback's kind switch that no code in this part of the program constructs, kept verbatim.

            13 -> {
                val hotspot = (param1 as Pair<*, *>).first as Hotspot
                val currentUser = (target as BrazeAnalytics).braze.currentUser
                // Nothing is recorded when there is no current user.
                if (currentUser != null) {
                    val id = hotspot.id
                    // A null or empty id or category is sent as "0", so both attributes are always
                    // set together.
                    val hotspotId = if (id == null || id.length == 0) "0" else id
                    val category = hotspot.category
                    val hotspotCategory = if (category != null && category.length != 0) category else "0"
                    currentUser.setCustomUserAttribute("HotspotID", hotspotId)
                    currentUser.setCustomUserAttribute("HotspotCategory", hotspotCategory)
                }
            }
            17 -> {
                val controller = target as FeatureController
                // Each call reapplies the flag's current state, so the controller follows the flag
                // on every call.
                if (controller.config.flag.isEnabled()) {
                    controller.enable()
                } else {
                    controller.disable()
                }
            }
            21 -> {
                val refresher = target as Refresher
                // Refresh failures are logged and swallowed, so they never reach the caller.
                try {
                    refresher.refresh()
                } catch (e: Throwable) {
                    Logger.log(e)
                }
            }
