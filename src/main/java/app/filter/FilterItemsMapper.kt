/*
 * Turns a flat list of root category items into the ordered list of top-level catalog filters. H
 * is the untyped entry point and casts its input before handing it to buildFilterItems.
 * buildFilterItems picks at most one magazines entry and one newspapers entry from the publication
 * types. It then groups country, language and category items under localized headings read from
 * resourceManager, each group sorted by display name.
 */
package app.filter

import mapper.Mapper
import app.catalog3.ResourceType
import app.catalog3.RootCategoryItem
import catalog2.CatalogFilterType
import catalog2.CatalogTopLevelFilterEntity
import com.evsanor.pressreader.android.R
import app.ui2.ResourceStrings

class FilterItemsMapper(val resourceManager: ResourceStrings) : Mapper<Any, Any>(9) {
    /**
     * This is an unchecked cast. Input that is not a List throws ClassCastException here, while a
     * List of other element types fails only when buildFilterItems reads rootCategoryType from an
     * element.
     */
    override fun H(from: Any): Any {
        @Suppress("UNCHECKED_CAST")
        return buildFilterItems(from as List<RootCategoryItem>)
    }

    /**
     * The output order is fixed: magazines, newspapers, countries/regions, languages, categories.
     * A group with no matching input is left out, so an empty input gives an empty list.
     */
    fun buildFilterItems(from: List<RootCategoryItem>): List<CatalogTopLevelFilterEntity> {
        return buildList {
            // If several publication-type items share the slug, lastOrNull keeps the last one in
            // input order, and its id becomes the filter's string argument; for example, id 42
            // gives "42".
            from.filter { it.rootCategoryType == ResourceType.PUBLICATION_TYPES }
                .lastOrNull { it.slug == "magazines" }
                ?.let { magazine ->
                    add(CatalogTopLevelFilterEntity(magazine.displayName, CatalogFilterType.MagazinesType(magazine.id.toString())))
                }
            from.filter { it.rootCategoryType == ResourceType.PUBLICATION_TYPES }
                .lastOrNull { it.slug == "newspapers" }
                ?.let { newspaper ->
                    add(CatalogTopLevelFilterEntity(newspaper.displayName, CatalogFilterType.NewspapersType(newspaper.id.toString())))
                }
            val countriesSubItems = from.filter { it.rootCategoryType == ResourceType.COUNTRIES }
            if (countriesSubItems.isNotEmpty()) {
                val filterName = resourceManager.getString(R.string.countries_regions)
                val filterType = CatalogFilterType.CountriesType
                // sortedWith is stable, so items with equal display names keep their input order.
                val sortedItems = countriesSubItems.sortedWith(CountryComparator())
                add(CatalogTopLevelFilterEntity(filterName, filterType, false, items = sortedItems))
            }
            val languagesSubItems = from.filter { it.rootCategoryType == ResourceType.LANGUAGES }
            if (languagesSubItems.isNotEmpty()) {
                val filterName = resourceManager.getString(R.string.languages)
                val filterType = CatalogFilterType.LanguagesType
                val sortedItems = languagesSubItems.sortedWith(LanguageComparator())
                add(CatalogTopLevelFilterEntity(filterName, filterType, false, items = sortedItems))
            }
            val categoriesSubItems = from.filter { it.rootCategoryType == ResourceType.CATEGORIES }
            if (categoriesSubItems.isNotEmpty()) {
                val filterName = resourceManager.getString(R.string.categories)
                val filterType = CatalogFilterType.CategoriesType
                val sortedItems = categoriesSubItems.sortedWith(CategoryComparator())
                add(CatalogTopLevelFilterEntity(filterName, filterType, false, items = sortedItems))
            }
        }
    }
    /**
     * All three comparators order by displayName alone through compareValues, which puts a null
     * item or null name before any non-null one.
     */
    private class CountryComparator : Comparator<RootCategoryItem> {
        override fun compare(o1: RootCategoryItem?, o2: RootCategoryItem?): Int {
            return compareValues(o1?.displayName, o2?.displayName)
        }
    }
    private class LanguageComparator : Comparator<RootCategoryItem> {
        override fun compare(o1: RootCategoryItem?, o2: RootCategoryItem?): Int {
            return compareValues(o1?.displayName, o2?.displayName)
        }
    }
    private class CategoryComparator : Comparator<RootCategoryItem> {
        override fun compare(o1: RootCategoryItem?, o2: RootCategoryItem?): Int {
            return compareValues(o1?.displayName, o2?.displayName)
        }
    }
}
