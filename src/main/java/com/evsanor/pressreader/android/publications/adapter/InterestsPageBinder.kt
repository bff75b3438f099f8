package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import publications.hub.SearchViewModel

/**
 * Wires the interests page once it is laid out: adapter, grid and observers through
 * SearchResultsInterestsView.bind, with the laid-out view. [kind] is the page's binder kind.
 */
internal class InterestsPageBinder(
    private val view: SearchResultsInterestsView,
    private val owner: LifecycleOwner,
    private val model: SearchViewModel,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(laidOut: Any?): Any? {
        SearchResultsInterestsView.bind(view, owner, model, laidOut as View)
        return Unit
    }
}
