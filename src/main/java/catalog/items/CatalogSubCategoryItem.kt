/*
 * A catalog category with an optional tag; each overridden field is also passed to the parent,
 * whose itemId returns this id.
 */
package catalog.items

class CatalogSubCategoryItem(
    override val id: Long,
    override val displayName: String,
    override val sortOder: Int,
    override val description: String?,
    val tag: String?
) : CatalogCategoryItem(
    id = id,
    sortOder = sortOder,
    description = description,
    displayName = displayName
)
