/*
 * Sends a download action for the item's latest issue; items with no latest date send nothing.
 */
package app.catalog

import app.library.items.PublicationItem

class ItemDateHandler(val onItemSelected: (CatalogAction) -> Unit) : (PublicationItem) -> Unit {

    override fun invoke(item: PublicationItem) {
        item.latestIssueDate?.let { onItemSelected(CatalogAction.OnPublicationDownloadClicked(item.cid, it)) }
    }
}
