package app.settings5

import app.hotspot3.HotspotManager

/**
 * The HotSpot switch of the settings: opts location tracking in or out and answers whether it is
 * on afterwards (opting in fetches the HotSpot status at once).
 */
class HotzoneRepository(private val hotspotManager: HotspotManager) {

    suspend fun setHotspotEnabled(enabled: Boolean): Boolean {
        hotspotManager.setLocationOptOut(!enabled, enabled)
        return !hotspotManager.isLocationOptedOut()
    }
}
