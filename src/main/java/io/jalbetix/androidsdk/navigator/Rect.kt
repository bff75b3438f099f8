package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

/**
 * A rectangle on the page as the script side reports it (RectJsonAdapter).
 */
@JsonClass(generateAdapter = true)
data class Rect(
    val x: Double,
    val y: Double,
    val width: Double,
    val height: Double,
)
