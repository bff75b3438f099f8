package catalog.categories

import app.catalog3.ResourceType
import app.catalog3.RootCategoryItem
import app.catalog6.CatalogCategoryItem
import catalog2.CatalogTopLevelFilterEntity

/**
 * Converts the catalog's root category items to the rows stored locally and back. The row keeps
 * the resource type by its slug; an unknown slug reads back as PUBLICATION_TYPES.
 */
class CatalogRootItemCategoryLocalDtoMapper {

    fun toLocalDto(item: RootCategoryItem): CatalogCategoryItem = CatalogCategoryItem(
        categoryId = item.id,
        name = item.name,
        displayName = item.displayName,
        slug = item.slug,
        iso = item.iso,
        publicationsCount = item.publicationsCount,
        titlePublicationCid = item.titlePublicationCid,
        isCountry = item.isCountry,
        displayNameLang = item.displayNameLang,
        imageUrl = item.imageUrl,
        categoryType = item.rootCategoryType.type,
    )

    fun toLocalDtos(items: List<RootCategoryItem>): ArrayList<CatalogCategoryItem> =
        items.mapTo(ArrayList()) { toLocalDto(it) }

    fun toRootCategoryItem(dto: CatalogCategoryItem): RootCategoryItem = RootCategoryItem(
        id = dto.categoryId,
        rootCategoryType = ResourceType.values().firstOrNull { it.type.equals(dto.categoryType, true) }
            ?: ResourceType.PUBLICATION_TYPES,
        name = dto.name,
        displayName = dto.displayName,
        slug = dto.slug,
        iso = dto.iso,
        publicationsCount = dto.publicationsCount,
        titlePublicationCid = dto.titlePublicationCid,
        isCountry = dto.isCountry,
        displayNameLang = dto.displayNameLang,
        imageUrl = dto.imageUrl,
    )

    /**
     * Stored rows are converted; items that already are root category items are kept as they are.
     */
    fun toRootCategoryItems(items: List<*>): ArrayList<RootCategoryItem> = items.mapNotNullTo(ArrayList()) {
        when (it) {
            is CatalogCategoryItem -> toRootCategoryItem(it)
            is RootCategoryItem -> it
            else -> null
        }
    }

    /**
     * The root category items of the top-level filters, in filter order.
     */
    fun mapToItems(filters: List<CatalogTopLevelFilterEntity>): List<RootCategoryItem> =
        filters.flatMap { it.items ?: emptyList() }
}
