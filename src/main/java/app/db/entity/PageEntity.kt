package app.db.entity

/**
 * Not a data class, so two pages compare equal only by reference.
 */
class PageEntity(
        val name: String,
        val id: Int,
        val imageUrl: String?,
        val thumbnailUrl: String?
    ) : ContentItem {
    /** The entry's number (its id), as the category item mapping reads it. */
    val pageNumber: Int get() = id
}
