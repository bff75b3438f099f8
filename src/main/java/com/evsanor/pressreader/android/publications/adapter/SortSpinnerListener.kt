/*
 * Reacts to a spinner sort choice by recording its position and, if that order differs from the
 * search's current one, applying it. With a non-empty keyword, a new query carrying both the
 * keyword and the order is pushed through the query relay; otherwise only the sort order field is
 * set.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import publications.hub.SearchViewModel
import app.catalog.cache.PublicationsSearchViewModel

class SortSpinnerListener(
    private val adapter: SortSpinnerAdapter2,
    private val selectedPosition: Ref.IntRef,
    private val viewRef: WeakReference<PublicationsSearchViewModel>
) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {
        // do nothing
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val option = adapter.getItem(position)?.sorting ?: return

        // The position is stored before the weak-reference check, so the drop-down highlight
        // follows the choice even when the view model is already gone.
        selectedPosition.element = position
        val viewModel = viewRef.get() ?: return
        // The reference is the catalog search itself (the search view model's catalogSearch).
        val filter = viewModel
        if (option != filter.sortOrder) {
            val query = filter.filter.filterKeyword?.orEmpty().orEmpty()
            if (query.isNotEmpty()) {
                val newFilter = PublicationsSearchQuery(query, option)
                filter.queryRelay.accept(newFilter)
            } else {
                filter.sortOrder = option
            }
        }
    }
}
