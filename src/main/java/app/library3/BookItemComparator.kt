/*
 * Orders book items newest first by comparing their publishedAt in reverse.
 */
package app.library3

import java.util.Comparator
import app.books2.BookItem

class BookItemComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any) = (o2 as BookItem).publishedAt compareTo (o1 as BookItem).publishedAt
}
