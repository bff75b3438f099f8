/*
 * Holds a page label's type, location string, label text, spine item index and position.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PageLabelInfo(
  val type: PageLabelLocationType,
  val location: String,
  val label: String,
  val spineItemIndex: Int,
  val position: Position
)
