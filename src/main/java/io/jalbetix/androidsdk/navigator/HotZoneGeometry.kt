package io.jalbetix.androidsdk.navigator

/**
 * A tap zone's edges as fractions of the viewport, e.g. the top fifth is (1.0, 0.2, 0.0, 0.0).
 */
data class HotZoneGeometry(
    val right: Double,
    val bottom: Double,
    val left: Double,
    val top: Double,
)
