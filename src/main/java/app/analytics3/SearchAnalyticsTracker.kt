package app.analytics3

import app.article.Article

/**
 * Analytics of search: the search screen, its filters, tabs and results. CompositeAnalyticsTracker hands these events only to the trackers that
 * implement this interface; every event has an empty default.
 */
interface SearchAnalyticsTracker {

    fun onSearchOffline(offline: Boolean) {}

    fun onSearchFilterToggled(enabled: Boolean) {}

    fun onSearchHistoryCleared() {}

    fun onSearchReset() {}

    fun onSearchCleared() {}

    fun onSearchResultsOpened() {}

    fun onSearchExited() {}

    fun onSearchSuggestionsToggled(enabled: Boolean) {}

    fun onSearchScreenOpened() {}

    fun onSearchMoreClicked() {}

    fun onSearchResultSelected(position: Int, fromHistory: Boolean) {}

    fun onSearchFiltersOpened() {}

    fun onSearchModeChanged(enabled: Boolean) {}

    fun onSearchFiltersApplied() {}

    fun onSearchFiltersReset() {}

    fun onSearchPublicationClick(isSearchActivated: Boolean) {}

    fun onArticleAccessed(isSearchActivated: Boolean) {}

    fun onSearchResults() {}

    fun onSearchArticleTabClick() {}

    fun onSearchPublicationTabClick() {}

    fun onSearchArticleSeeAllClick() {}

    fun onSearchPublicationSeeAllClick() {}

    fun onSearchBookSeeAllClick() {}

    fun onSearchBookClick(isSearchActivated: Boolean) {}

    fun onSearchInterestSeeAll() {}

    fun onSearchInterestClick(isSearchActivated: Boolean) {}

    fun onSearchInterestTabClick() {}

    fun onArticleLoaded(articlesCount: Int, isSearchActivated: Boolean) {}

    fun onSearchHistoryQueryTap() {}

    fun onSearchBookTabClick() {}

    fun trackSearchResultsScreen() {}

    fun trackSearchPublicationTabClick() {}

    fun trackSearchBookTabClick() {}

    fun trackSearchInterestTabClick() {}

    fun trackSearchArticleTabClick() {}

    fun trackSearchPublicationClick(isAllTabsScreen: Boolean) {}

    fun trackSearchInterestClick(isAllTabsScreen: Boolean) {}

    fun trackSearchBookClick(isAllTabsScreen: Boolean) {}

    fun trackSearchArticleClick(isAllTabsScreen: Boolean) {}

    fun trackSearchPublicationSeeAll() {}

    fun trackSearchInterestSeeAll() {}

    fun trackBookSeeAll() {}

    fun trackSearchArticleSeeAll() {}

    fun trackSearchArticleLoaded(articles: Int, isAllTabsScreen: Boolean) {}

    fun trackSearchHistoryTermClick() {}
}
