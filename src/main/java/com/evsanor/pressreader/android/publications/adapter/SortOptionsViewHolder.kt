/*
 * Holds the fixed list of sort choices a publications list row offers, each pairing a localized
 * label with a catalog sort order. The labels are read from string resources through the row
 * view's context once, when the holder is built.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import app.localstore.PublicationsAdapter
import catalog6.PublicationApi
import com.evsanor.pressreader.android.R

class SortOptionsViewHolder(view: View) : PublicationsAdapter.RecyclerViewHolder(view) {

    val sortOptions: List<SortOption>

    class SortOption(val label: String, val sorting: PublicationApi.SortOrder) {
        // Returning the label means an ArrayAdapter of these options, which shows each item's
        // toString, displays the localized text.
        override fun toString() = label
    }

    init {
        sortOptions = listOf(
            SortOption(
                view.context.getString(R.string.most_relevant),
                PublicationApi.SortOrder.Relevance
            ),
            SortOption(
                view.context.getString(R.string.sort_alphabet),
                PublicationApi.SortOrder.Alphabet
            ),
            SortOption(
                view.context.getString(R.string.most_recently_published),
                PublicationApi.SortOrder.PublishingDate
            )
        )
    }
}
