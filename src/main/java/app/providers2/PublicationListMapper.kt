/*
 * Converts catalog top-level filter entities into a single filter section of UI items. The
 * override casts its untyped input to a list of entities and hands it to the static mapToUiModels.
 * That method drops single-item filters and picks an icon for each filter type. It then maps each
 * filter's items into sub-category or category items.
 */
package app.providers2

import androidx.datastore.preferences.protobuf.l_2
import app.catalog3.ResourceType
import catalog.items.CatalogCategoryItem
import catalog.items.CatalogFilterSectionItem
import catalog.items.CatalogSubCategoryItem
import catalog.items.CatalogTopLevelFilterItem
import catalog2.CatalogFilterType
import catalog2.CatalogTopLevelFilterEntity
import com.evsanor.pressreader.android.R

class PublicationListMapper : l_2<Any, Any>(9) {

    /**
     * Generic types are erased, so the cast only checks that the input is a List. A wrong element
     * type fails later, when an entity is read.
     */
    override fun H(from: Any): Any {
        return mapToUiModels(from as List<CatalogTopLevelFilterEntity>)
    }

    companion object {
        /**
         * This annotation lets Java code call the method on the class itself.
         */
        @JvmStatic
        fun mapToUiModels(from: List<CatalogTopLevelFilterEntity>): CatalogFilterSectionItem {
            val items = buildList<CatalogTopLevelFilterItem> {
                // Input order is kept, and an empty input yields an empty section. Filters with
                // null or empty item lists are kept; only a list of exactly one item is dropped.
                from.forEach { entity ->
                    // skip filters that have exactly one item
                    if (entity.items != null && entity.items.size == 1) return@forEach

                    // icon by filter type
                    val iconRes = when (entity.type) {
                        is CatalogFilterType.BooksType -> {
                            // This when has no else and is used as a value. A new
                            // CatalogFilterType subtype therefore needs its own branch here.
                            R.drawable.ic_books
                        }

                        is CatalogFilterType.CountryType -> {
                            // Country filters use a value taken from the type instead of a
                            // drawable id. As a result, iconRes is typed as the common supertype
                            // of both.
                            entity.type.imageUrl
                        }

                        is CatalogFilterType.FreeType -> {
                            R.drawable.ic_free
                        }

                        is CatalogFilterType.MagazinesType -> {
                            R.drawable.ic_magazine
                        }

                        is CatalogFilterType.NewspapersType -> {
                            R.drawable.ic_newspaper
                        }

                        is CatalogFilterType.CountriesType -> {
                            // Countries, languages, categories and genres all share the same
                            // chevron drawable.
                            R.drawable.ic_chevron_left
                        }

                        is CatalogFilterType.LanguagesType -> {
                            R.drawable.ic_chevron_left
                        }

                        is CatalogFilterType.CategoriesType -> {
                            R.drawable.ic_chevron_left
                        }

                        is CatalogFilterType.GenresType -> {
                            R.drawable.ic_chevron_left
                        }
                    }
                    // A filter with null items gets an empty item list.
                    add(
                        CatalogTopLevelFilterItem(
                            entity.title,
                            entity.type,
                            entity.isTopLevel,
                            iconRes,
                            entity.items?.map {
                                // Only LANGUAGES items become sub-category items that carry an iso
                                // code, with a null iso turned into an empty string. Every other
                                // root type becomes a category item, whose constructor takes the
                                // name first and the id last.
                                when (it.rootCategoryType) {
                                    ResourceType.LANGUAGES -> {
                                        CatalogSubCategoryItem(
                                            it.id,
                                            it.displayName,
                                            it.publicationsCount,
                                            it.imageUrl,
                                            it.iso ?: ""
                                        )
                                    }

                                    else -> {
                                        CatalogCategoryItem(
                                            it.displayName,
                                            it.imageUrl,
                                            it.publicationsCount,
                                            it.id
                                        )
                                    }
                                }
                            } ?: emptyList()
                        )
                    )
                }
            }

            // A section is returned even when every filter was skipped.
            return CatalogFilterSectionItem(items)
        }
    }
}
