/*
 * Shows a book's contents as a list of panels, one per ContentItem: a table of contents, a
 * bookmarks list or a highlights list. Each item's viewType picks the panel view in
 * onCreateViewHolder. onBindViewHolder then fills the panel through private extension functions,
 * each of which installs a vertical inner RecyclerView with its own adapter. Bookmark and
 * highlight panels also get a swipe-to-delete ItemTouchHelper, tracked per inner RecyclerView in
 * touchHelpers, so a rebind detaches the old helper before attaching the new one.
 */
package app.bookreader.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import actions.BookmarkRemoveListener
import actions.HighlightRemoveListener
import bookdata.BookBookmarks
import bookdata.BookHighlights
import app.callback.FragmentSwitchLambda
import app.catalog.ui.CallbackFunction
import app.catalog.ui.DispatchFunction
import app.listeners.CallbackDispatcher
import app.pagination.PageSplitter
import app.pagination.SwipeToDeleteCallback
import app.recycler.ScrollerHolder
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileActionHandler
import com.evsanor.pressreader.android.publications.books.view.BookBookmarksView
import com.evsanor.pressreader.android.publications.books.view.BookHighlightsView
import com.evsanor.pressreader.android.publications.books.view.BookTableOfContentView
import io.jalbetix.androidsdk.publication.Locator
import java.util.WeakHashMap

class BookContentAdapter(
    val items: ArrayList<ContentItem>,
    val bookTocLinks: ScrollerHolder,
    private val bookReaderLocationCalculator: PageSplitter,
    private val bookId: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each subclass fixes a viewType of 1, 2 or 3, which must match the branches in
     * onCreateViewHolder; any other value makes it throw.
     */
    sealed class ContentItem {
        abstract val viewType: Int

        class TableOfContentItem(
            val items: ArrayList<Any>,
            val positions: List<Locator>,
            val locator: Locator,
        ) : ContentItem() {
            override val viewType: Int = 1
        }

        /**
         * position is handed to the bookmarks panel as its currentReadingBookPage.
         */
        class BookmarksItem(
            val position: Int,
            val bookBookmarks: BookBookmarks,
        ) : ContentItem() {
            override val viewType: Int = 2
        }

        class HighlightsItem(
            val bookHighlights: BookHighlights,
        ) : ContentItem() {
            override val viewType: Int = 3
        }
    }


    /**
     * Weak keys let an inner RecyclerView be garbage-collected once its panel is gone; the map
     * only remembers which helper is currently attached to each list.
     */
    private val touchHelpers = WeakHashMap<RecyclerView, ItemTouchHelper>()

    class BookContentViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val cell = when (viewType) {
            1 -> {
                BookTableOfContentView(parent.context)
            }
            2 -> {
                BookBookmarksView(parent.context)
            }
            3 -> {
                BookHighlightsView(parent.context)
            }
            else -> {
                // Reached only if a ContentItem reports a viewType other than 1, 2 or 3.
                throw Exception("Unsupported view type = $viewType")
            }
        }
        // Each panel matches the parent in both directions, so it is as large as the outer list
        // itself.
        cell.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return BookContentViewHolder(cell)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below rely on onCreateViewHolder having built the view class that matches the
        // item's viewType.
        when (val item = items[position]) {
            is ContentItem.TableOfContentItem -> {
                val view = (holder.itemView as BookTableOfContentView)
                // Callback objects are created anew on every bind, and each captures this adapter.
                val scrollToBook = DispatchFunction(14, this)
                view.fillData(item.items, item.positions, item.locator, bookReaderLocationCalculator, bookId, scrollToBook)
            }

            is ContentItem.BookmarksItem -> {
                val view = (holder.itemView as BookBookmarksView)
                val updateBookmarksList = CallbackDispatcher(20, this)
                val expandSheetItem = CallbackFunction(9, this)
                view.fillData(
                    item.bookBookmarks,
                    item.position,
                    bookReaderLocationCalculator,
                    updateBookmarksList,
                    expandSheetItem
                )
            }

            is ContentItem.HighlightsItem -> {
                val view = (holder.itemView as BookHighlightsView)
                val updateHighlightsList = ProfileActionHandler(15, this)
                val expandSheetItem = FragmentSwitchLambda(13, this)
                view.fillData(
                    item.bookHighlights,
                    bookReaderLocationCalculator,
                    bookId,
                    updateHighlightsList,
                    expandSheetItem
                )
            }
        }
    }

    /**
     * Replaces the panel's layout manager and adapter on every bind. bookLinks is typed
     * ArrayList<Any>, so the cast is unchecked, and an element of the wrong type only fails when
     * BookLinkAdapter reads it.
     */
    private fun BookTableOfContentView.fillData(
        bookLinks: ArrayList<Any>,
        positions: List<Locator>,
        currentLocation: Locator,
        bookReaderLocationCalculator: PageSplitter,
        bookId: Int,
        scrollToBook: DispatchFunction
    ) {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter =
            BookLinkAdapter(
                @Suppress("UNCHECKED_CAST") (bookLinks as ArrayList<app.palette.BookLink>),
                positions,
                currentLocation,
                bookReaderLocationCalculator,
                bookId,
                scrollToBook
            )
    }

    /**
     * Builds a fresh BookmarksAdapter over the bookmark list, hooks up swipe-to-delete through
     * BookmarkRemoveListener, and switches between the list and the empty message.
     */
    private fun BookBookmarksView.fillData(
        bookBookmarks: BookBookmarks,
        currentReadingBookPage: Int,
        bookReaderLocationCalculator: PageSplitter,
        updateBookmarksList: CallbackDispatcher,
        expandSheetItem: CallbackFunction
    ) {
        val recycler = bookmarksRecyclerView

        // Set RecyclerView Adapters
        val adapter = BookmarksAdapter(
            bookBookmarks.bookmarks,
            currentReadingBookPage,
            bookReaderLocationCalculator,
            updateBookmarksList
        )

        recycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recycler.adapter = adapter

        // Bookmarks
        val onItemSwipe = BookmarkRemoveListener(expandSheetItem, bookBookmarks, adapter, this)

        val touchHelper = ItemTouchHelper(
            SwipeToDeleteCallback(
                context, onItemSwipe
            )
        )
        // put returns the helper stored earlier for this recycler; detaching it first keeps two
        // helpers from handling swipes on the same list after a rebind.
        touchHelpers.put(recycler, touchHelper)?.attachToRecyclerView(null)
        touchHelper.attachToRecyclerView(recycler)

        // Data
        if (bookBookmarks.bookmarks.isEmpty()) {
            emptyTextView.visibility = View.VISIBLE
            recycler.visibility = View.GONE
        } else {
            emptyTextView.visibility = View.GONE
            recycler.visibility = View.VISIBLE
        }
    }

    /**
     * Follows the same steps as the bookmarks panel, using HighlightAdapter and
     * HighlightRemoveListener, and passes bookId on to the inner adapter.
     */
    private fun BookHighlightsView.fillData(
        bookHighlights: BookHighlights,
        bookReaderLocationCalculator: PageSplitter,
        bookId: Int,
        updateHighlightsList: ProfileActionHandler,
        expandSheetItem: FragmentSwitchLambda
    ) {

        val recycler = highlightsRecyclerView

        // Set RecyclerView Adapters
        val adapter = HighlightAdapter(
            bookHighlights.highlights,
            bookId,
            bookReaderLocationCalculator,
            updateHighlightsList
        )

        recycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recycler.adapter = adapter

        // Highlights
        val onItemSwipe = HighlightRemoveListener(expandSheetItem, bookHighlights, adapter, this)
        val touchHelper = ItemTouchHelper(
            SwipeToDeleteCallback(
                context, onItemSwipe
            )
        )
        // Uses the same replace-and-detach step as for bookmarks, keyed by the highlights
        // RecyclerView.
        touchHelpers.put(recycler, touchHelper)?.attachToRecyclerView(null)
        touchHelper.attachToRecyclerView(recycler)

        // Data
        if (bookHighlights.highlights.isEmpty()) {
            emptyTextView.visibility = View.VISIBLE
            recycler.visibility = View.GONE
        } else {
            emptyTextView.visibility = View.GONE
            recycler.visibility = View.VISIBLE
        }
    }

}
