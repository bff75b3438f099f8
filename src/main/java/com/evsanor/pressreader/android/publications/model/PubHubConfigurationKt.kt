/*
 * Translates the hub's Sort choice into a NewspaperFilter sort order. Alpha maps to Title, and the
 * other choices keep their names.
 */
@file:JvmName("PubHubConfigurationKt")

package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

fun Sort.toNewspaperFilterSortType() = when (this) {
    Sort.Rate -> NewspaperFilter.SortOrder.Rate
    Sort.Alpha -> NewspaperFilter.SortOrder.Title
    Sort.Order -> NewspaperFilter.SortOrder.Order
    Sort.Date -> NewspaperFilter.SortOrder.Date
}
