/*
 * Wraps a filter list builder as one list item; its item id is always zero.
 */
package catalog.items

import filters.ListBuilder
import items.ItemIdProvider

data class CatalogFilterSectionItem(
    val filters: ListBuilder
) : ItemIdProvider {
    override val itemId: Long
        get() = 0
}
