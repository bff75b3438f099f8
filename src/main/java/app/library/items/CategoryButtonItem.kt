/*
 * List item for a category button, identified in lists by its category id.
 */
package app.library.items

import items.ItemIdProvider

data class CategoryButtonItem(
    val id: Long,
    val title: String?,
    val imageUrl: String?,
): ItemIdProvider {
    override val itemId: Long
        get() = id
}
