/*
 * Reacts to a new choice in the sort spinner by recording the chosen position. If the sort order
 * actually changed, it stores the new order in the articles search repository and pushes the
 * current search parameters to that repository's relay again.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import kotlin.jvm.internal.Ref

class SortItemSelectedListener(
    private val adapter: SortSpinnerAdapter,
    private val selectedPosition: Ref.IntRef,
    private val articlesAdapter: SearchResultsArticlesAdapter
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Ends early, without recording the position, when the item or its sorting is null.
        val newValue = adapter.getItem(position)?.sorting ?: return
        selectedPosition.element = position
        // Nothing changes if the weakly held view model has been collected or has no
        // searchRepository.
        articlesAdapter.viewModelRef.get()?.searchRepository?.let { articlesViewModel ->
            if (newValue != articlesViewModel.sortOrder) {
                articlesViewModel.sortOrder = newValue
                val params = articlesViewModel.searchParams
                // With no params yet, the new order is kept for the next search but nothing is
                // emitted.
                if (params != null) {
                    articlesViewModel.paramsRelay.accept(params)
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
