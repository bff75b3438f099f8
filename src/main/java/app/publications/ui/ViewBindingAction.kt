package app.publications.ui

import android.graphics.Point
import android.view.View
import android.widget.Button
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.localstore.NewspaperListAdapter
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import app.bookmarks.ArticleFlowFragment
import app.bookmarks.BookmarkToggleClickListener
import app.state2.ViewStateHolder

/**
 * Kind 0 fills the publications list of a [PublicationsListView];
 * any other kind updates the follow button of an interest.
 */
class ViewBindingAction(
    private val owner: Any,
    private val items: Any,
    private val query: Any,
    private val filter: Any,
    private val kind: Int
) : (Any?) -> Unit {
    /**
     * T must be a View for kind 0 and a Boolean for other kinds. The casts of owner, items, query
     * and filter also depend on kind, and a wrong type throws.
     */
    override fun invoke(T: Any?) {
        when (kind) {
            0 -> {
                val coverView = T as View
                val view = owner as PublicationsListView
                val adapter = view.itemsRecycler.adapter as? PublicationAdapter
                val publications = items as List<HubItemView>
                // The adapter is built only on the first call. Later calls just replace its items.
                if (adapter == null) {
                    val spanCount = view.resources.getInteger(R.integer.publications_column_count)
                    // Space left for cells: measured width minus padding and one cell spacing per
                    // column.
                    val innerWidth = view.measuredWidth - view.itemsRecycler.paddingLeft -
                            view.itemsRecycler.paddingRight - view.cellSpacing * spanCount
                    val columnWidth: Int = innerWidth / spanCount
                    // Height is 1.29 × column width, truncated. For example, a 300 px column gives
                    // 387 px.
                    val ratio = 1.29f
                    val listAdapter = NewspaperListAdapter(query as String,
                            Point(columnWidth, (ratio * columnWidth).toInt()), false, view.subscription,
                            filter as NewspaperFilter.FilterMode, view.openBookHelper)
                    listAdapter.setHaveIssues(view.haveIssues)
                    listAdapter.setItems(publications)
                    view.itemsRecycler.adapter = listAdapter
                } else {
                    adapter.setItems(publications)
                }
            }
            else -> {
                val isPending = T as Boolean
                // False leaves the button untouched.
                if (isPending) {
                    val pending = items as ArticleFlowFragment
                    val interestId = pending.interest.interestId.toInt()
                    val isEnabled = (owner as ViewStateHolder).isEnabled(interestId)
                    val button = query as Button
                    // The label shows the current state, and the click listener receives the same
                    // state to toggle from.
                    button.text = when (isEnabled) {
                        true -> (filter as View).resources.getString(R.string.following)
                        else -> (filter as View).resources.getString(R.string.follow)
                    }
                    // The listener is replaced on each call, so only the latest state is used.
                    button.setOnClickListener(BookmarkToggleClickListener(owner, pending, isEnabled))
                }
            }
        }
    }
}
