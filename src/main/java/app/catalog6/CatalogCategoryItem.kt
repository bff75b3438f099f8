/*
 * Immutable catalog category record used as a content item, with every property exposed to Java as
 * a plain field; the data class supplies equality, hashing and copy, while toString is written out
 * by hand.
 */
package app.catalog6

data class CatalogCategoryItem(
    @JvmField val categoryId: Long,
    @JvmField val name: String,
    @JvmField val displayName: String,
    @JvmField val slug: String,
    @JvmField val iso: String?,
    @JvmField val publicationsCount: Int,
    @JvmField val titlePublicationCid: String?,
    @JvmField val isCountry: Boolean,
    @JvmField val displayNameLang: String,
    @JvmField val imageUrl: String?,
    @JvmField val categoryType: String?
) : items.ContentItem {
    /**
     * Lists every constructor field in declaration order, but under the label shown here rather
     * than this class's own name, so log searches must use that label.
     */
    override fun toString(): String =
        "CatalogRootItemCategoryLocalDto(id=$categoryId, name=$name, displayName=$displayName, slug=$slug, " +
            "iso=$iso, publicationsCount=$publicationsCount, titlePublicationCid=$titlePublicationCid, " +
            "isCountry=$isCountry, displayNameLang=$displayNameLang, imageUrl=$imageUrl, categoryType=$categoryType)"
}
