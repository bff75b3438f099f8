/*
 * Pairs publication search text with a PublicationApi sort order.
 */
package com.evsanor.pressreader.android.publications.model

import catalog6.PublicationApi

data class PublicationsSearchQuery (
    val text: String,
    val sorting: PublicationApi.SortOrder
)
