package io.jalbetix.androidsdk.navigator

/**
 * Holds a HotZoneGeometry together with its callback. Both are set at construction and cannot
 * change.
 */
class HotZone(val geometry: HotZoneGeometry, val callback: () -> Unit)
