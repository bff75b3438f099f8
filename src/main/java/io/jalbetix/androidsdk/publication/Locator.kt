package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

/**
 * The Locator Object represents a precise location in a resource.
 */
@JsonClass(generateAdapter = true)
data class Locator(
    /**
     * The URI of the resource that the Locator Object points to.
     */
    val href: String,

    /**
     * The media type of the resource that the Locator Object points to.
     */
    val type: String? = null,

    /**
     * The title of the chapter or section which is more relevant in the context
     * of this locator.
     */
    val title: String? = null,

    /**
     * One or more alternative expressions of the location.
     */
    val locations: Location? = null,

    /**
     * Textual context of the locator.
     */
    val text: Text? = null,

    /**
     * Size of the linked resource.
     */
    val resourceSize: Int? = null,

    /**
     * Size of the publication.
     */
    val publicationSize: Int? = null,
)
