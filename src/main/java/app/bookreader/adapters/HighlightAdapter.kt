/*
 * Lists saved highlights as HighlightView rows. Each row shows the highlighted text on a
 * background parsed from the item's color string, plus a creation date shown as today, yesterday
 * or a formatted date. It also shows a page number taken from the PageSplitter. A tap sends the
 * highlight to the ProfileActionHandler through a DispatchClickListener. highlights is public and
 * mutable, and getItemCount follows whatever list it holds.
 */
package app.bookreader.adapters

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import actions.DispatchClickListener
import app.pagination.PageSplitter
import bookdata.BookSingleHighlight
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileActionHandler
import com.evsanor.pressreader.android.publications.books.view.HighlightView
import java.text.SimpleDateFormat

class HighlightAdapter(
        items: List<BookSingleHighlight>,
        val colorIndex: Int,
        val bookReaderLocationCalculator: PageSplitter,
        val listener: ProfileActionHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    var highlights = items

    override fun getItemCount(): Int {
        return highlights.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        (holder.itemView as HighlightView).run {
            val calculator = bookReaderLocationCalculator
            val item = highlights[i]
            val onClick = listener

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // each item's color must be a valid color such as "#FFEB3B". The span covers the whole
            // text.
            this.titleTextView.text = SpannableString(item.text).apply {
                setSpan(BackgroundColorSpan(Color.parseColor(item.color)), 0, item.text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // A date that becomes today when shifted by one day was yesterday
            this.subtitleTextView.text = if (DateUtils.isToday(item.createdAt.time)) context.getString(R.string.today) else if (DateUtils.isToday(item.createdAt.time + DateUtils.DAY_IN_MILLIS)) context.getString(R.string.yesterday) else SimpleDateFormat("MMM d, yyyy").format(item.createdAt)

            // Only the second component of the paginate result is shown as the page.
            val position = calculator.paginate(item.start.position, colorIndex).second.toString()
            // The constructor's colorIndex is passed as paginate's second argument.
            this.pageTextView.text = position

            // The highlight itself is handed to the listener when the row is tapped.
            this.setOnClickListener(DispatchClickListener(0, onClick, item))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
               HighlightView(viewGroup.context).apply {
                    // Rows fill the parent's width and wrap their content's height.
                    this.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
               }
        )
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
