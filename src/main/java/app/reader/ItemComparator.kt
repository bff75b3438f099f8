package app.reader

import bookdata.BookDetail
import java.util.Comparator

/**
 * Orders by start position, ascending; equal positions compare as 0.
 */
class ItemComparator : Comparator<BookDetail> {
    override fun compare(bookmark: BookDetail, other: BookDetail): Int {
        return compareValues(bookmark.startLocation.position, other.startLocation.position)
    }
}
