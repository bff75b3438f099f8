/*
 * Converts an untyped upstream value according to mode: publication lists are sorted with the
 * filter's sort setting, and a paged book result becomes a successful Resource holding one
 * section.
 */
package app.media.session

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication2

import app.books2.BookPagedResult
import app.books2.BookSection

import app.ui2.Resource

class FilteredListMapper(
    @JvmField val filter: NewspaperFilter,
    @JvmField val mode: Int
) : Function1<Any?, Any?> {

    // Mode 0 keeps the first 50 sorted publications, mode 1 wraps a page of books into a section.
    override fun invoke(value: Any?): Any? {
        // Any mode other than 0 or 1 sorts the full list without a size limit.
        return when (mode) {
            0 -> {
                val sorted = NewspaperFilters.sortPublicationsWithDefault(
                    value as List<Publication2>,
                    filter.sort,
                    2
                )
                // take returns the whole list when it has fewer than 50 entries.
                sorted.take(50)
            }
            1 -> {
                // This is an unchecked cast, so a value of any other type throws
                // ClassCastException.
                val checkNotNull = value as BookPagedResult
                Resource.Success(
                    data = BookSection.EmptyListSection(
                        list = checkNotNull.itemsOrEmpty,
                        title = checkNotNull.continuationToken,
                        filter = filter
                    ),
                    false
                )
            }
            else -> NewspaperFilters.sortPublicationsWithDefault(
                value as List<Publication2>,
                filter.sort,
                2
            )
        }
    }
}
