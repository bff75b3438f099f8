package app.catalog2

import app.hotspot3.HotspotManager

/**
 * Holds the HotspotManager under the name hotzoneController.
 */
class HotzoneHolder(
    val hotzoneController: HotspotManager,
)
