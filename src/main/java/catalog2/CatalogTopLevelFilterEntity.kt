/*
 * Catalog filter entry that pairs a title with its filter type. It is top-level by default and can
 * hold child root-category items.
 */
package catalog2

import app.catalog3.RootCategoryItem

data class CatalogTopLevelFilterEntity(
    val title: String,
    val type: CatalogFilterType,
    val isTopLevel: Boolean = true,
    val items: List<RootCategoryItem>? = null
)
