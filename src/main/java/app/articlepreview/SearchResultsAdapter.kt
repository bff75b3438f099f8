package app.articlepreview

import app.feed2.FeedUtils

/**
 * Holder factory of the search results list; the holders are the feed's own. isTablet is the
 * screen class the results are laid out for.
 */
class SearchResultsAdapter(val isTablet: Boolean) : FeedUtils()
