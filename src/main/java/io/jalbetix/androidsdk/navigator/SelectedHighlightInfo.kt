/*
 * Holds a touch rectangle and a list of highlights, exchanged as JSON.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SelectedHighlightInfo(
  val touchPoint: Rect,
  val highlights: List<Highlight>,
)
