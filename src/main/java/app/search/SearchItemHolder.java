/*
 * Base holder that carries one search result and is the argument type of
 * SearchFilterBase.applyResults.
 */
package app.search;

public class SearchItemHolder<T> {
    public app.search.SearchAdapter.SearchResults searchResult;
}
