/*
 * One click listener class serving two unrelated actions, picked by kind. Target, data and holder
 * are cast on each click to the types that case needs. Kind 0 reports a long press of a feed item
 * type. Any other kind applies a books filter for a publisher.
 */
package app.articlepreview

import android.view.View
import app.actions.ExtendedFlowListener
import app.books2.BookSection
import app.feed.item.TypedItem
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

class ItemClickListener(val target: Any?, val data: Any?, val holder: Any?, val kind: Int) :
    View.OnClickListener {
    override fun onClick(it: View) {
        when (kind) {
            // Casts target to ExtendedFlowListener, data to the item type, and holder to a
            // SectionHeaderHolder whose image view is passed along.
            0 -> (target as ExtendedFlowListener).onItemLongPress(
                item = data as TypedItem.ItemType,
                view = (holder as SectionHeaderHolder).imageView,
            )
            else ->
                    (target as BooksListItemView).listener?.run {
                        // Does nothing when the books view has no listener; otherwise the filter
                        // takes its name from data, the type ALL, and the publisher id from the
                        // holder's section.
                        onFilterClick(
                            NewspaperFilters.createBooksFilter(
                                filterName = data as String,
                                inner = NewspaperFilter.BooksFilter(
                                    filterType = NewspaperFilter.BooksFilter.BooksFilterType.ALL,
                                    publisher = (holder as BookSection.PublisherSection).publisher.getId(),
                                )
                            )
                        )
                    }
            }
    }
}
