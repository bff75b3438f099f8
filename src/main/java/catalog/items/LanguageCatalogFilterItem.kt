package catalog.items

/**
 * A language entry of the books catalog filters; its tag is the language code the books query
 * takes.
 */
class LanguageCatalogFilterItem(
    displayName: String,
    description: String?,
    sortOder: Int,
    id: Long,
    val tag: String?,
) : CatalogCategoryItem(displayName, description, sortOder, id) {
    /** The category screen's name for the tag. */
    val language: String? get() = tag
}
