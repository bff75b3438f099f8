/*
 * List item for a named category, identified by its id; as a plain class it compares by reference.
 */
package app.library.items

import items.ContentItem
import items.ItemIdProvider

class NamedCategoryItem(
    val id: Long,
    val name: String,
    val logoUrl: String?,
    val subtitle: String?
): ItemIdProvider, ContentItem {
    override val itemId: Long
        get() = id
}
