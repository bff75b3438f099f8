// Branches of ListClickListener (app/books/listeners/ListClickListener.kt) that no code in this part of the program
// constructs, kept verbatim: kind 1 (built only by app/reader2/FilterListAdapter.kt, which nothing constructs).
// Built: 2 (NewspaperListView), 3 (CommentThreadAdapter), 4 (NavigationTabsBuilder), 5 (BookCategoryAdapter).

import app.reader2.FilterListAdapter
import app.reader2.IssueInfo
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView

private fun unbuilt(kind: Int, target: Any, argument: Any, v: android.view.View) {
        when (kind) {
            1 -> {
                val filterAdapter = target as FilterListAdapter
                // The view is marked pressed before the model is notified.
                v.isPressed = true
                val listener = filterAdapter.listener
                if (listener != null) {
                    // This assumes the listener's owner is a DownloadedFilterPanelView.
                    val model = (listener.owner as DownloadedFilterPanelView).model
                    model.itemSelected.k((argument as IssueInfo).item)
                }
            }
        }
}
