/*
 * Holds integer x, y, width and height values of a position.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Position(
    val y: Int,
    val height: Int,
    val x: Int,
    val width: Int)
