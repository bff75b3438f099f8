package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

/**
 * The alternative expressions of a Locator's place in its resource. relativePosition is the text
 * offset within the resource, position the absolute one within the publication.
 */
@JsonClass(generateAdapter = true)
data class Location(
    val fragments: List<String>? = null,
    val progression: Double? = null,
    val position: Int? = null,
    val totalProgression: Double? = null,
    val relativePosition: Int? = null,
    val partialCfi: String? = null,
)
