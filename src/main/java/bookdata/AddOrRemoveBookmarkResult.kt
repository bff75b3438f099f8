/*
 * Pairs a book's updated bookmarks with the resulting bookmarked flag.
 */
package bookdata

data class AddOrRemoveBookmarkResult(
    val bookmarks: BookBookmarks,
    val isBookmarked: Boolean,
)
