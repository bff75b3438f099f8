/*
 * Pairs a hot zone geometry with a no-argument callback.
 */
package io.jalbetix.androidsdk.navigator

import kotlin.jvm.functions.Function0
class HotZone(val geometry: HotZoneGeometry, val callback: () -> Unit)
