/*
 * Displays search hits as BookSearchEntityView rows. The adapter's mutable publication, listener
 * and searchData are read on every bind, and getItemCount follows searchData.result, so the list
 * is empty until a result with entries is assigned. Each row shows three things: the title
 * resolved from the hit's link start position, a lowercased excerpt with the query's first
 * occurrence highlighted, and a page number. The page number comes from the PageSplitter, using
 * the hit's absolute offset and the publication size. Clicks go through a callback that wraps this
 * adapter.
 */
package app.bookreader.adapters

import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.category.ActionDispatchCallback
import app.pagination.PageSplitter
import app.palette.BookSearchResult
import app.recycler.RecyclerBinding
import colors.ColorUtils
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.books.view.BookSearchEntityView
import io.jalbetix.androidsdk.publication.Publication
import java.util.Locale

class BookSearchAdapter(val bookReaderLocationCalculator: PageSplitter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * While no publication is set, every title is bound as an empty string.
     */
    var publication: Publication? = null
    var listener: RecyclerBinding? = null
    var searchData = BookSearchResult()

    override fun getItemCount(): Int {
        return searchData.result.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i1: Int) {
        (holder.itemView as BookSearchEntityView).run {
            val item = searchData.result[i1]
            val allLocators = this@BookSearchAdapter.publication
            val searchResult = this@BookSearchAdapter.searchData
            val query = searchResult.query
            // A new callback is built on each bind; it carries the adapter, while the item goes to
            // the click listener.
            val clickCallback = ActionDispatchCallback(10, this@BookSearchAdapter)
            val calculator = bookReaderLocationCalculator

            val start = item.bookLinkStartPosition
            titleTextView.text = allLocators?.resolveAbsolutePosition(start)?.title ?: ""

            // Both the excerpt and the query are lowercased with the default locale, so the match
            // ignores case. For example, text " Hello World" becomes "...hello world".
            val rawSubtitle = "..." + item.text.lowercase(Locale.getDefault()).trim()
            val subtitle = SpannableString(rawSubtitle)
            // The lowercased query is looked up in the subtitle; nothing is highlighted when it
            // does not occur. Its index already includes the three-character prefix.
            val lowerQuery = query.lowercase(Locale.getDefault())
            val substringPosition = subtitle.toString().indexOf(lowerQuery)

            // Only the first occurrence is highlighted. Query "world" in "...hello world" gives
            // index 9 and a span from 9 to 14. An empty query gives index 0 and a zero-length
            // span.
            if (substringPosition >= 0) {
                subtitle.setSpan(BackgroundColorSpan(ColorUtils.Compat.getColor(context, R.color.pressreader_main_green)), substringPosition, substringPosition + lowerQuery.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            subtitleTextView.text = subtitle

            // The absolute offset is the link start plus the hit's offset inside it: start 1200
            // and relative 35 give 1235. Only the second element of the result is shown.
            val position = calculator.paginate(start + item.searchQueryRelativePosition, searchResult.publicationSize).second.toString()
            pageTextView.text = position

            setOnClickListener (com.braze.ui.inappmessage.views.SearchResultClickListener(2, clickCallback, item))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return ViewHolder(
                BookSearchEntityView(viewGroup.context).apply {
                    // Rows fill the parent's width and wrap their content's height.
                    this.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
        )
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
