/*
 * Holds article search results: nullable items, start offset and originating query.
 */
package com.evsanor.pressreader.android.publications.model

import app.feed.item.DisplayItem

data class ArticlesSearchResult(
    val items: List<DisplayItem>?,
    val startOffset: Int,
    val query: String
)
