package com.evsanor.pressreader.android.publications.view

import catalog3.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * Hands a language picked in the filter panel's language list, with the list's filter, to the
 * panel's listener.
 */
class LanguageSelectionListener(
    private val filterView: PublicationsFilterView,
    private val filter: NewspaperFilter,
) : LanguageSelectedListener {
    override fun onLanguageSelected(language: Language) {
        filterView.listener?.onPublisherSelected(language, filter)
    }
}
