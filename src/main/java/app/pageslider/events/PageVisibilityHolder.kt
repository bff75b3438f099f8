package app.pageslider.events

import android.view.View
import android.widget.TextView
import app.article.Page

/** Shows the section name only when the neighbouring page belongs to the same section **/
class PageVisibilityHolder(view: View) : PageViewHolder(view) {
    /** Hides the section name if there is no page or if its page name is the same as its section name **/
    override fun updateSectionVisibility(page: Page?, textView: TextView) {
        if ((page == null) || (page.index.toString() == page.sectionName)) {
            textView.visibility = View.GONE
        } else {
            // The text is set before the visibility is decided, even when the label ends up
            // hidden.
            PageViewHolder.setSectionText(page, textView)
            // In right-to-left issues the previous page is compared, otherwise the next one
            val previous = if (page.issue.isRightToLeft) page.getPreviousPage() else page.getNextPage()
            // INVISIBLE keeps the label's space while hiding it, unlike the GONE above, so the
            // layout does not shift.
            textView.visibility = if (previous != null && previous.sectionName == page.sectionName) View.VISIBLE else View.INVISIBLE
        }
    }
}
