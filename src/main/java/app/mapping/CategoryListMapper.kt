/*
 * Turns a FiltersResponse into the catalog's top-level filter groups, one for genres and one for
 * languages. The untyped entry point casts its input and delegates to the typed mapping, and the
 * group headings come from the injected ResourceStrings.
 */
package app.mapping

import app.catalog3.ResourceType
import app.catalog3.RootCategoryItem
import com.evsanor.pressreader.android.R
import catalog2.CatalogFilterType
import catalog2.CatalogTopLevelFilterEntity
import app.ui2.ResourceStrings
import remote.FiltersResponse

class CategoryListMapper(@JvmField val resourcesManager: ResourceStrings) {

    fun H(o: Any): Any {
        return mapToCategories(o as FiltersResponse)
    }

    /**
     * Groups come in a fixed order, genres before languages, and a group is added only when its
     * list is non-empty; a null filters object gives an empty list.
     */
    fun mapToCategories(from: FiltersResponse): List<CatalogTopLevelFilterEntity> {
        val categories: List<CatalogTopLevelFilterEntity>? = from.filters?.let { filters ->
            buildList<CatalogTopLevelFilterEntity> {
                val categoryTitleName = filters.categories
                if (categoryTitleName.isNotEmpty()) {
                    val s = resourcesManager.getString(R.string.genres)
                    add(
                        CatalogTopLevelFilterEntity(
                            s,
                            CatalogFilterType.GenresType,
                            false,
                            categoryTitleName.map { category ->
                                RootCategoryItem(
                                    id = category.id?.toLong() ?: 0L,
                                    rootCategoryType = ResourceType.CATEGORIES,
                                    name = category.name ?: "",
                                    displayName = category.name ?: "",
                                    publicationsCount = category.count ?: 0
                                )
                            }
                        )
                    )
                }
                val languagesTitleName = filters.languages
                if (languagesTitleName.isNotEmpty()) {
                    val s = resourcesManager.getString(R.string.languages)
                    add(
                        CatalogTopLevelFilterEntity(
                            s,
                            CatalogFilterType.LanguagesType,
                            false,
                            languagesTitleName.map { language ->
                                RootCategoryItem(
                                    id = language.name.hashCode().toLong(),
                                    rootCategoryType = ResourceType.LANGUAGES,
                                    name = language.name,
                                    displayName = language.name,
                                    iso = language.isoCode,
                                    publicationsCount = language.count
                                )
                            }
                        )
                    )
                }
            }
        }
        return categories ?: emptyList()
    }

}
