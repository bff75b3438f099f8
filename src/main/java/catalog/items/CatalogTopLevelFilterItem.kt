/*
 * Describes a catalog filter with a title, icon and category items, identified by its filter type.
 */
package catalog.items

import catalog2.CatalogFilterType
import items.ItemIdProvider

data class CatalogTopLevelFilterItem(
    val title: String,
    val type: CatalogFilterType,
    val isTopLevel: Boolean,
    val icon: Any?,
    val items: List<CatalogCategoryItem>
) : ItemIdProvider {
    /**
     * Taken from the type's hash code, so items with equal types share an id.
     */
    override val itemId: Long = type.hashCode().toLong()

    /** The category screen's name for the filter type. */
    val filter: CatalogFilterType get() = type
}
