package io.jalbetix.androidsdk.navigator

import g00.r_2

/**
 * Both values are optional. A missing key leaves the default null.
 */
@r_2(generateAdapter = true)
data class GestureParameters(
    val swipeVelocityThreshold: Double? = null,
    val panPageTurnThreshold: Double? = null
)
