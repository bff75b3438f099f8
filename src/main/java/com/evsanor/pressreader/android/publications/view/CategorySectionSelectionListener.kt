package com.evsanor.pressreader.android.publications.view

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * Hands a category picked in the filter panel's category-section list to the panel's listener.
 */
class CategorySectionSelectionListener(private val filterView: PublicationsFilterView) : (HubItem.Category, NewspaperFilter) -> Unit {
    override fun invoke(item: HubItem.Category, filter: NewspaperFilter) {
        filterView.listener?.onItemSelected(item.category, filter)
    }
}
