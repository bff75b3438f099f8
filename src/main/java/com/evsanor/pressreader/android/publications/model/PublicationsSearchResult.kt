package com.evsanor.pressreader.android.publications.model

import app.ui2.Resource
import catalog3.Category
import catalog3.Country
import catalog3.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2

/**
 * A publications search: the filter it ran with, the publications found, and the countries,
 * categories, languages, regions and custom categories that the filter bar offers for them.
 */
data class PublicationsSearchResult(
    val filter: NewspaperFilter,
    val newspapers: Resource<List<Publication2>>,
    val countries: List<Country>,
    val categories: List<Category>,
    val languages: List<Language>,
    val regions: RegionsInfo?,
    val customCategories: List<Category>?
)
