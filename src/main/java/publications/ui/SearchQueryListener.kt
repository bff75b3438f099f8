/*
 * Drives the search view model from the search field's text. Queries of three or more characters
 * start searches; shorter ones reset the search state and may reload publications. Either way both
 * result flags are updated to match.
 */
package publications.ui

import app.client.ArticleLinkAction
import com.evsanor.pressreader.android.view.SearchView

internal class SearchQueryListener(private val host: SearchFragment) : SearchView.SearchListener {

    override fun onSearchSubmitted() {
        host.viewModel.submitPendingQuery()
    }

    override fun onQueryChanged(str: String) {
        host.viewModel.also {
            it.analyticsTracker.onQueryChanged(str)
        }.apply {
            // The three-character threshold: "ab" resets the search, "abc" runs it.
            val hasKeyword = if (str.length >= 3) {
                // setQuery runs only when the online value is non-null.
                this.online?.let { setQuery(str, it) }
                if (this.isRegionFiltered) {
                    searchBooks(str)
                }

                if (this.isLocalSearch) {
                    searchArticles(str)
                }

                // With remote search disabled, the search parameters get empty text and the query
                // is kept in lastQueryText instead.
                if (!this.appConfiguration.search.isRemoteSearchEnabled) {
                    setSearchParams(ArticleLinkAction("", 0))
                    this.lastQueryText = str
                } else {
                    setSearchParams(ArticleLinkAction(str, 0))
                }

                // Resets the section filter to the current section and drops cached visible items,
                // so results from the previous query are not reused.
                this.newspapersFilterLiveData.value = this.newspapersLiveData.value
                this.visibleCache.clear()

                true
            } else {
                this.resetSearch()

                // A short query reloads publications only when auto-loading is enabled.
                if (this.isAutoLoadEnabled) {
                    loadPublications()
                }

                false
            }
            // Both suggestion and article flags follow the same rule: true only for queries of
            // three or more characters.
            this.hasSuggestionsLiveData.value = hasKeyword

            this.hasArticlesLiveData.value = hasKeyword
        }
    }

    override fun onCloseClicked() {

    }
}
