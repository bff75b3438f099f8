package com.evsanor.pressreader.android.publications.view

import catalog3.Language

/**
 * Told when a language is picked in the filter panel's language list.
 */
fun interface LanguageSelectedListener {
    fun onLanguageSelected(language: Language)
}
