/*
 * Builds the covers of a newspaper list as FilteredPublicationItem cells that carry the list's
 * filter mode.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import app.publications.CoverCell
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import app.localstore.NewspaperListAdapter

class SubscriptionListAdapter(
    private val name: String,
    private val position: Point,
    private val filter: NewspaperFilter.FilterMode,
    subscription: io.reactivex.disposables.CompositeDisposable
) : NewspaperListAdapter(name, position, true, subscription, filter) {

    override fun buildPublicationItem(newspaper: Publication2): CoverCell {
        // Passes name, position.x and position.y straight through, together with the constructor's
        // filter, so each cell knows the same filter as the list.
        return FilteredPublicationItem(
            newspaper,
            subscription,
            name,
            position.x,
            position.y,
            isCompact, false, isHighlighted, filter
        )
    }
}
