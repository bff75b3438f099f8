/*
 * Shows search results in the flow screen. On attach it reports entering a context named by the
 * query text. On view creation it fills the search box and builds a HomeFeedAdapter over a
 * SearchSource for the given service and parameters. It also titles the screen.
 */
package app.bookmarks

import android.content.Context
import android.os.Bundle
import android.view.View
import app.analytics3.AnalyticsListener
import app.client.ArticleLinkAction
import app.comments.HomeFeedAdapter
import app.di5.AppContainer
import app.feed4.SearchSource
import app.search2.FeedSource
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment

class SearchResultsFragment(
        val service: Service?,
        val params: ArticleLinkAction
) : FlowFragment() {

    override fun getSource() = searchType

    private val searchType = FeedSource.Search

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppContainer.instance.connectionState.onContextEntered(requireActivity(), params.text, AnalyticsListener.ContextName.ForYou)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchView?.setQuery(params.text, false)
        // service must be non-null by the time the view is created, or this line throws.
        val source = SearchSource(service!!, params)
        // The adapter reads this search's source and shares the flow's theme and sizing.
        adapter = HomeFeedAdapter(source, internalListener, previewViewModel.theme, previewViewModel.sizing, searchType, null)
        recyclerView?.adapter = adapter
        setTitleText(getString(R.string.search_results))
        // Keeps the search box expanded with the query showing rather than collapsed to its icon.
        searchView?.setIconifiedByDefault(false)
    }
}
