package com.evsanor.pressreader.android.publications.view

import catalog3.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * Hands a country picked in the filter panel's country list to the panel's listener.
 */
class CountrySelectionListener(private val filterView: PublicationsFilterView) : (Country, NewspaperFilter) -> Unit {
    override fun invoke(country: Country, filter: NewspaperFilter) {
        filterView.listener?.onSectionSelected(country, filter)
    }
}
