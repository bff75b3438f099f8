package io.jalbetix.androidsdk.navigator

import g00.r_2

/**
 * Both fields are non-null, so the JSON must supply both id and rects.
 */
@r_2(generateAdapter = true)
data class Highlight (
    val id: String,
    val rects: List<Rect>
)
