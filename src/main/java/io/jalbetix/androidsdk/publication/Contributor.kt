package io.jalbetix.androidsdk.publication

/**
 * A person or organisation named in the metadata (author, translator, publisher...).
 */
data class Contributor(
    val name: LocalizedString,
    val sortAs: String? = null,
    val role: List<String>? = null,
    val links: List<Link>? = null,
)

/**
 * The series and collections that a publication belongs to.
 */
data class BelongsTo(
    val series: List<Contributor>? = null,
    val collection: List<Contributor>? = null,
)
