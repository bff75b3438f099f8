/*
 * Keeps the publications section at the top of the article search results in step with the latest
 * publications search state.
 */
package app.search2

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import app.items.ListItem
import app.ui2.Resource
import app.feed.item.TypedItem

/**
 * Every resultType expects a SearchResultsArticlesAdapter target and Resource values. resultType 0,
 * an ArticleDetailsView target with ArticleStateChangedEvent values, is kept in
 * SearchResultObserverUnbuilt.kt (nothing here builds it).
 */
class SearchResultObserver(
	val resultType: Int,
	val target: Any,
) : Observer<Any?> {
	/**
	 * The value must be a Resource and the target a SearchResultsArticlesAdapter, or the casts
	 * throw ClassCastException.
	 */
	override fun onChanged(value: Any?) {
		when (resultType) {
			else -> {
				val publicationsSearchResult = value as Resource<*>
				target as SearchResultsArticlesAdapter
				if (publicationsSearchResult is Resource.Success<*>) {
					// Null or empty newspaper data removes the section, just as the Error and
					// Loading states do.
					val newspapers = (publicationsSearchResult.data as PublicationsSearchResult).newspapers.data as Collection<*>?
					if (newspapers.isNullOrEmpty()) {
						target.removePublicationsSection()
					} else {
						// The header and publications rows go in only once, at positions 0 and 1,
						// as one two-item insert; a later success only refreshes the header.
						if (!target.hasPublicationsHeader()) {
							target.items.add(0, ListItem(TypedItem(TypedItem.ItemType.SEARCH_PUBLICATIONS)))
							target.items.add(1, ListItem(SearchResultsArticlesView.PublicationsItem()))
							target.notifyItemRangeInserted(0, 2)
							target.onHeaderAdded?.invoke()
						}
						target.updateHeader()
					}
				} else if (publicationsSearchResult is Resource.Error<*>) {
					target.removePublicationsSection()
				} else if (publicationsSearchResult is Resource.Loading<*>) {
					target.removePublicationsSection()
				}
			}
		}
	}
}
