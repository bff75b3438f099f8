/*
 * Renders a contents list of book links as BookLinkView rows in a RecyclerView. Each bound row
 * shows the link's title, indented by two spaces per nesting level. The title's color depends on
 * whether its normalized href equals the current locator's href. The page number comes from the
 * first entry in positions with that href: its position and bookOffset go through the
 * PageSplitter. Tapping a row passes that BookLink to the dispatch function through a
 * ClickHandler, and the row count follows the current size of items.
 */
package app.bookreader.adapters

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.callbacks6.ClickHandler
import app.catalog.ui.DispatchFunction
import app.pagination.PageSplitter
import app.palette.BookLink
import app.publication.PublicationUtils
import colors.ColorUtils
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.books.view.BookLinkView
import io.jalbetix.androidsdk.publication.Locator
import java.util.Locale

class BookLinkAdapter(
        val items: ArrayList<BookLink>,
        val positions: List<Locator>,
        val currentLocator: Locator?,
        val bookReaderLocationCalculator: PageSplitter,
        val bookOffset: Int,
        val onClick: DispatchFunction
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        (holder.itemView as BookLinkView).run {
            val item = items[i]
            val allLocators = this@BookLinkAdapter.positions
            val calculator = bookReaderLocationCalculator
            val clickCallback = onClick

            val nestedLevel = item.nestingLevel
            // Level 2 gives four spaces and level 0 an empty prefix, so top-level titles are not
            // indented.
            val nestedPrefix = "  ".repeat(nestedLevel)
            val link2 = item.link
            // A link without a title shows its href instead.
            val originString = link2.title ?: link2.href

            var locale = Locale.getDefault()

            // In right-to-left locales the indent follows the title
            val title = if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
                originString + nestedPrefix
            } else {
                nestedPrefix + originString
            }

            this.titleTextView.text = title
            // Only top-level entries are bold; every nested entry uses the normal weight.
            this.titleTextView.setTypeface(null, if (nestedLevel == 0) Typeface.BOLD else Typeface.NORMAL)

            // Selection takes precedence over nesting, so a nested link that matches the current
            // locator still gets the selected color. The empty-href check stops a blank current
            // locator from matching links whose normalized href is also empty.
            this.titleTextView.setTextColor(ColorUtils.Compat.getColor(this.titleTextView.context,
                if (currentLocator != null && currentLocator.href.length > 0 && currentLocator.href == PublicationUtils.normalizedHref(link2)) {
                    R.color.book_reader_view_book_content_selected
                } else if (nestedLevel != 0) {
                    R.color.book_reader_view_book_content_nested
                } else {
                    R.color.book_reader_view_book_content_normal
                }))

            // find takes the first locator with that href. A link missing from positions shows
            // page 0, and a locator without a position is paginated as position 0.
            val firstLocator = allLocators.find { it.href == PublicationUtils.normalizedHref(link2) }
            val position = if (firstLocator != null) {
                calculator.paginate(firstLocator.locations?.position ?: 0, bookOffset).second
            } else {
                0
            }.toString()
            this.pageTextView.text = position
            // Each bind replaces the listener, so a recycled row only dispatches the item it
            // currently shows.
            this.setOnClickListener(ClickHandler(1, clickCallback, item))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
                BookLinkView(viewGroup.context).apply {
                    // Rows fill the parent's width and wrap their content's height.
                    this.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
        )
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
