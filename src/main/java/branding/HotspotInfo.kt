package branding

/**
 * The hotspot's name and the label shown for its featured filter.
 */
data class HotspotInfo(val name: String, val label: String)
