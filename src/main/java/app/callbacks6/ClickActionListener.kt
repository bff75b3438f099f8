package app.callbacks6

import android.view.View
import app.di5.AppContainer
import app.account3.ContextBottomSheet
import com.evsanor.pressreader.android.core.catalog.Publication2
import app.search.SourceItem
import app.navigation2.Navigator2

/**
 * An [android.view.View.OnClickListener] that runs one of several actions, chosen by [actionId].
 */
class ClickActionListener(
        val actionId: Int,
        val target: Any?,
        val argument: Any?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (actionId) {
            2 -> {
                // A tapped title row of the search box's list: the search closes (collapsed, after a
                // selection), the pick is tracked as a "title" search and the title's order screen opens.
                val adapter = (target as SourceItem).owner
                val searchView = adapter.searchView
                searchView.closeSearch(true, true)
                val container = AppContainer.getInstance()
                val activity = Navigator2.HostLookup.findActivity(searchView.context)
                val publication = argument as Publication2
                container.analytics.trackSearch(activity, "title", publication.title)
                container.navigationController.openNewspaperByCid(
                        Navigator2.HostLookup.findRouter(activity), publication.cid, null, null, false, 0)
            }
            else -> {
                (target as () -> Any?).invoke()
                (argument as ContextBottomSheet).dismiss()
            }
        }
    }
}
