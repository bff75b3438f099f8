package com.evsanor.pressreader.android.ui

import android.view.View
import app.browse.CatalogNewspaperItem
import app.publications.CoverCell
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2

/**
 * A cover in one of the order screen's section grids (a supplement or another issue of the title).
 * It is drawn as the catalog's cover cells are; a tap selects that newspaper on the order screen
 * instead of opening it.
 */
class NewspaperCoverCell(
    baseUrl: String,
    mode: NewspaperFilter.FilterMode,
    private val fragment: OrderFragment,
    private val publication: Publication2,
    item: CatalogNewspaperItem,
    subscription: io.reactivex.disposables.CompositeDisposable,
    width: Int,
    height: Int,
    isCompact: Boolean,
    isHighlighted: Boolean
) : CoverCell(item, subscription, baseUrl, width, height, isCompact, false, isHighlighted, mode) {

    override fun onClick(view: View) {
        fragment.dispatchAction(NewOrderAction.OnSetNewspaper(publication))
    }
}
