/*
 * Search listener set up by PublicationsToolbar.setupSearch. When the query changes, it sends a
 * copy of the filter with that keyword to the toolbar's listener, then clears the search field.
 * Submit and close do nothing.
 */
package com.evsanor.pressreader.android.publications.view

import android.view.View

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.view.SearchView

import app.di5.AppContainer

internal class SearchTextListener(
    private val filter: NewspaperFilter,
    private val toolbar: PublicationsToolbar)
    : SearchView.SearchListener {

    override fun onQueryChanged(query: String) {
        // An empty query goes through only when the configuration does not require search text.
        if (query.isNotEmpty() || !AppContainer.instance.appConfiguration.searchRequiresText.value) {
            // The keyword is set on a clone, so every query starts from the same base filter that
            // setupSearch passed in.
            val modifiedFilter = filter.clone()
            modifiedFilter.filterKeyword = query
            toolbar.listener?.onFilterSelected(modifiedFilter)
            toolbar.findViewById<SearchView>(R.id.search).apply {
                // clear the field without notifying the listener
                val oldListener = listener
                listener = null
                setText("")
                searchEditText.clearFocus()
                findViewById<View>(R.id.searchClose).visibility = View.GONE
                // Restoring the listener lets the next typed query be handled again.
                listener = oldListener
            }
        }
    }

    override fun onSearchSubmitted() {
    }

    override fun onCloseClicked() {
    }
}
