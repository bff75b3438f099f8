/*
 * Carries a selection's text, rectangles, start and end Locators and highlight strings; as a plain
 * class, it compares by identity.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass
import io.jalbetix.androidsdk.publication.Locator

@JsonClass(generateAdapter = true)
public class SelectionInfo(
  val content: String,
  val rects: List<Rect>,
  val start: Locator,
  val end: Locator,
  val highlights: List<String>,
)
