/*
 * Reports an item tap as a publication-clicked action, tagged with the category type of its
 * section.
 */
package app.catalog

import items.ItemIdProvider
import app.library.items.PublicationCategorySectionItem

class ItemClickHandler(val onItemSelected: (CatalogAction) -> Unit, val settings: PublicationCategorySectionItem) :
    (ItemIdProvider) -> Unit {

    override fun invoke(item: ItemIdProvider) {
        onItemSelected(CatalogAction.OnPublicationClicked(item, settings.type))
    }
}
