/*
 * Holds a highlight's id and its rectangles; both are required.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Highlight (
    val id: String,
    val rects: List<Rect>
)
