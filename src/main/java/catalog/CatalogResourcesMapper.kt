/*
 * Flattens catalog root DTOs into one RootCategoryItem per category, each tagged with the
 * ResourceType matched from its root's slug. The untyped H override casts its input and delegates
 * to transform. Countries get a flag URL from the remote data source; other categories get an
 * image URL built from the current base.
 */
package catalog

import mapper.Mapper
import app.catalog.data.CatalogResourcesRemoteDataSource
import app.catalog.dto.CatalogRootItemDto
import app.catalog3.ResourceType
import app.catalog3.RootCategoryItem

class CatalogResourcesMapper(
    val catalogResourcesRemoteDataSource: CatalogResourcesRemoteDataSource,
) : Mapper<Any?, Any?>(9) {

    override fun H(o: Any?): Any? = transform(o as List<CatalogRootItemDto>)

    fun transform(from: List<CatalogRootItemDto>): List<RootCategoryItem> = buildList {
        // The slug match ignores case, and a slug that matches no ResourceType falls back to
        // PUBLICATION_TYPES. A root with null categories adds nothing.
        from.forEach { subscription ->
            val resourceType = ResourceType.values().firstOrNull { it.type.equals(subscription.slug, true) }
                ?: ResourceType.PUBLICATION_TYPES
            subscription.categories?.map { category ->
                RootCategoryItem(
                    id = category.id,
                    rootCategoryType = resourceType,
                    name = category.name,
                    displayName = category.displayName,
                    slug = category.slug,
                    iso = category.iso,
                    publicationsCount = category.publicationsCount,
                    titlePublicationCid = category.titlePublicationCid,
                    isCountry = category.isCountry,
                    displayNameLang = category.displayNameLang,
                    imageUrl = if (category.isCountry) {
                        catalogResourcesRemoteDataSource.getCountryFlagUrl(category.iso.orEmpty())
                    } else {
                        // A null base gives a null imageUrl; base B and id 5 give "Bcat-5.jpg".
                        catalogResourcesRemoteDataSource.getImageUrl()
                            .value?.let { categoryImageUrl -> "${categoryImageUrl}cat-${category.id}.jpg" }
                    }
                )
            }?.let { addAll(it) }
        }
    }
}
