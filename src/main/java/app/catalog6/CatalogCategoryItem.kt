package app.catalog6

data class CatalogCategoryItem(
    val categoryId: Long,
    val name: String,
    val displayName: String,
    val slug: String,
    val iso: String?,
    val publicationsCount: Int,
    val titlePublicationCid: String?,
    val isCountry: Boolean,
    val displayNameLang: String,
    val imageUrl: String?,
    val categoryType: String?
) {
    /**
     * The printed label is CatalogRootItemCategoryLocalDto, not the class name, so anything
     * matching log output must use that label.
     */
    override fun toString(): String =
        "CatalogRootItemCategoryLocalDto(id=$categoryId, name=$name, displayName=$displayName, slug=$slug, " +
            "iso=$iso, publicationsCount=$publicationsCount, titlePublicationCid=$titlePublicationCid, " +
            "isCountry=$isCountry, displayNameLang=$displayNameLang, imageUrl=$imageUrl, categoryType=$categoryType)"
}
