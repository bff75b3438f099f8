/*
 * Each filter-button click becomes a filter item posted to the shared FilterDataSource. Country
 * and language types get the current NewspaperFilter and the full lists. Other types carry only
 * the clicked item's own filter.
 */
package com.evsanor.pressreader.android.publications.view

import android.view.View
import catalog3.Country
import catalog3.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.catalog.filter.FilterItem
import publications.hub.FilterDataSource
import catalog.filter.CountryFilterItem
import catalog.filter.FilterOnlyItem
import catalog.filter.LanguageFilterItem

class FilterActionListener(
	private val filterViewModel: FilterDataSource,
	private val filter: NewspaperFilter,
	private val filterItems: List<Country>,
	private val sections: List<Language>
) : FilterButtonsView.FilterButtonsListener {

	/**
	 * The item must be non-null: a null item fails both type checks and reaches item!!.
	 */
	override fun onFilterClicked(item: FilterItem?, view: View?) {
		filterViewModel.stateLiveData.value = when {
			item?.type == 6 -> CountryFilterItem(filter, filterItems, view)
			item?.type == 7 -> LanguageFilterItem(filter, sections, view)
			else -> FilterOnlyItem(item!!.filter, view)
		}
		// Resetting right after posting means active observers see each click once, and observers
		// attaching later get null instead of a replayed click.
		filterViewModel.stateLiveData.value = null
	}
}
