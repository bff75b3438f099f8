/*
 * Converts catalog hub data into view models for the publications hub. Featured content entries
 * are switched on their document state, newspapers are wrapped as publication rows, and catalog
 * publications and documents are turned into the Publication2 and FeaturedDocument models those
 * views hold.
 */
@file:JvmName("HubItemViewKt")

package com.evsanor.pressreader.android.publications.model

import catalog4.DocumentState
import com.evsanor.pressreader.android.core.catalog.Publication2

/**
 * Both list extensions erase to the same JVM signature, so they need their own JVM names.
 */
@JvmName("featuredContentToHubItemView")
fun List<HubItem.FeaturedContent>.toHubItemView(): List<HubItemView.FeaturedContent<out HubItem>> =
    map {
        // Each content state yields exactly one view. A publication becomes a newspaper item built
        // with three true flags, a document becomes a featured document item, and Empty becomes a
        // placeholder, so the result keeps the input's size and order.
        when (it.content) {
            is DocumentState.Publication2 ->
                HubItemView.FeaturedContentNewspaper(
                    HubItem.Newspaper(
                        (it.content as DocumentState.Publication2).toNewspaper(),
                        true,
                        true,
                        true
                    )
                )
            is DocumentState.Document2 ->
                HubItemView.FeaturedContentDocument(
                    HubItem.FeaturedDocumentItem(
                        (it.content as DocumentState.Document2).toFeaturedDocument()
                    )
                )
            is DocumentState.Empty -> HubItemView.FeaturedContentPlaceholder()
        }
    }

fun List<HubItem.Newspaper>.toHubItemViewPublications(): List<HubItemView.Publication> =
    map { HubItemView.Publication(it) }

/**
 * A missing latest issue leaves issueDate null and both size-derived fields at 0.
 */
fun DocumentState.Publication2.toNewspaper(): Publication2 = Publication2().also {
    it.cid = cid
    it.title = displayName
    it.issueDate = latestIssue?.issueDate
    it.downloadStatus = latestIssue?.firstPage?.height ?: 0
    it.pageTotal = latestIssue?.firstPage?.width ?: 0
}

fun DocumentState.Document2.toFeaturedDocument(): FeaturedDocument = FeaturedDocument(this)
