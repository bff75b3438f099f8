/*
 * Routes a click by its kind code, casting target and argument to the types that branch expects.
 * Kind 0 applies a category filter, kind 2 switches the shown newspaper, kind 3 expands a comment,
 * and kind 4 opens search. No branch handles kind 1, so kind 1 and every unlisted code fall into
 * the sub-filter branch. A kind paired with the wrong target or argument types throws
 * ClassCastException.
 */
package app.books.listeners

import android.text.Html
import android.view.View
import app.books2.BookCategory
import app.books2.BookSection
import app.comments.CommentThreadAdapter
import app.navigation2.NavigationTabsBuilder
import app.localstore.BookCategoryAdapter
import thumbnails.ThumbnailViewHolder
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.views.NewspaperListView

class ListClickListener(
    val kind: Int,
    val target: Any,
    val argument: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val viewArg = target as BooksListItemView
                val listener = viewArg.listener
                // With no listener on the view, the click is ignored.
                if (listener != null) {
                    val categoriesSection = argument as BookSection.CategoryBooksSection
                    // The filter is named after the category and covers every book in it (type
                    // ALL) under that category's id.
                    listener.onFilterClick(NewspaperFilters.createBooksFilter(
                            categoriesSection.category.name,
                            NewspaperFilter.BooksFilter(
                                NewspaperFilter.BooksFilter.BooksFilterType.ALL,
                                categoriesSection.category.id
                            )
                    ))
                }
            }
            2 -> {
                val thumbnailAdapter = target as NewspaperListView.ThumbnailAdapter
                val holder = argument as ThumbnailViewHolder
                val info = NewspaperInfo()
                // The item is read at the holder's current adapter position and must be a
                // Publication2. Its cid becomes the info title and its issue date becomes the info
                // date.
                val item = thumbnailAdapter.items[holder.adapterPosition] as Publication2
                info.title = item.cid
                info.date = item.issueDate
                // If the list view has no catalog, the newspaper change is dropped.
                thumbnailAdapter.newspaperListView.catalog?.onNewspaperChanged(info)
            }
            3 -> {
                val holder = target as CommentThreadAdapter.CommentViewHolder
                // The "more" link is hidden and the view is filled with the full text, parsed as
                // HTML in legacy mode, so the comment is shown expanded.
                holder.textMoreView.setVisibility(
                        View.GONE
                )
                holder.textView.text =
                        Html.fromHtml(
                                argument as String,
                                Html.FROM_HTML_MODE_LEGACY
                        )
            }
            // Search opens from the given fragment with an empty query.
            4 -> {
                ((target) as NavigationTabsBuilder).router.openSearch(
                        argument as RouterFragment,
                        ""
                )
            }
            else -> {
                // The sub-filter event fires only when the adapter has a publications view. It
                // carries the tapped category and the adapter's current filter.
                val adapter2 = target as BookCategoryAdapter
                val publicationsView = adapter2.publicationsView
                if (publicationsView != null) {
                    val categoriesSection2 = argument as BookCategory
                    val filter = adapter2.filter
                    val listener = publicationsView.view.listener
                    listener?.onSubFilterSelected(categoriesSection2, filter)
                }
            }
        }
    }
}
