/*
 * Shows a list of bookmarks, filling each row with its title, a shortened text excerpt and a page
 * number computed by PageSplitter. Tapping a row wraps its bookmark in an ActionClickListener that
 * reports to the given CallbackDispatcher.
 */
package app.bookreader.adapters

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.listeners.CallbackDispatcher
import app.pagination.PageSplitter
import actions.ActionClickListener
import bookdata.BookSingleBookmark
import com.evsanor.pressreader.android.publications.books.view.BookmarkView

class BookmarksAdapter(
    var items: List<BookSingleBookmark>,
    private val bookId: Int,
    private val bookReaderLocationCalculator: PageSplitter,
    private val onClickListener: CallbackDispatcher
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = BookmarkView(parent.context).apply {
            // Rows span the full width and wrap their content height.
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }
        return BookmarkViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as BookmarkView).fillContent(
            items[position],
            bookReaderLocationCalculator,
            bookId,
            onClickListener
        )
    }

    private fun BookmarkView.fillContent(
        singleBookmark: BookSingleBookmark,
        bookReaderLocationCalculator: PageSplitter,
        bookId: Int,
        onClick: CallbackDispatcher
    ) {
        // Set Title
        titleTextView.text = singleBookmark.title

        // Set Subtitle
        val chapterTitle = singleBookmark.text.trim()
        // Excerpts longer than 100 characters are cut to the first 100 and get "..." appended;
        // shorter ones also end with "...", so a 40-character text shows as those 40 characters
        // plus "...".
        val chapterSubtitle = if (chapterTitle.length > 100) {
            "${chapterTitle.substring(0, 100)}..."
        } else {
            "$chapterTitle..."
        }
        subtitleTextView.text = chapterSubtitle

        // Page number
        val pageNumber = bookReaderLocationCalculator.paginate(singleBookmark.startLocation.position, bookId).second.toString()
        // Only the second value of the pair returned by paginate is shown; it is computed from the
        // bookmark's start position and bookId.
        pageTextView.text = pageNumber

        // The listener is set on the whole row, and it carries the bookmark shown in that row.
        setOnClickListener(ActionClickListener(ActionClickListener.ACTION_BOOKMARK_CELL, onClick, singleBookmark))
    }

    class BookmarkViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
