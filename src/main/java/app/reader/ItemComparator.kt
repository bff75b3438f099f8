/*
 * Orders bookmarks by the position of their start location, ascending; equal starts compare as 0.
 */
package app.reader

import bookdata.BookSingleBookmark
import java.util.Comparator

class ItemComparator : Comparator<BookSingleBookmark> {
    override fun compare(bookmark: BookSingleBookmark, other: BookSingleBookmark): Int {
        return compareValues(bookmark.startLocation.position, other.startLocation.position)
    }
}
