/*
 * Holds a tap position as x and y doubles, exchanged as JSON.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class TapLocation(
  val x: Double,
  val y: Double,
)
