/*
 * Gathers top-level catalog filters from settable inputs, optionally adding the home source, and
 * returns them in a fixed order by filter type.
 */
package app.catalog2

import catalog2.CatalogFilterType
import catalog2.CatalogTopLevelFilterEntity

class CatalogFiltersSuspendLambda(private val repositories: CatalogRepositoryHolder) {

    var baseItems: List<CatalogTopLevelFilterEntity> = emptyList()
    var showAll = false
    var extraItem: CatalogTopLevelFilterEntity? = null
    var extraItems: List<CatalogTopLevelFilterEntity>? = null

    /**
     * Combines baseItems, the home source (only when showAll), extraItem and extraItems into a new
     * list, so the inputs stay unchanged. Sorting is stable, so items of the same type keep this
     * insertion order.
     */
    fun invokeSuspend(): List<CatalogTopLevelFilterEntity> {
        val filters = baseItems.toMutableList()
        if (showAll) {
            filters.add(repositories.catalogFilterRepository.getHomeSource())
        }
        extraItem?.let { filters.add(it) }
        extraItems?.let { filters.addAll(it) }
        return filters.sortedWith(CatalogItemOrderComparator())
    }

    class CatalogItemOrderComparator : Comparator<CatalogTopLevelFilterEntity> {

        override fun compare(
            o1: CatalogTopLevelFilterEntity,
            o2: CatalogTopLevelFilterEntity
        ): Int {
            // Compares only the type ranks, so two filters of the same type compare as equal.
            return calculateIndex(o1.type).compareTo(calculateIndex(o2.type))
        }

        private fun calculateIndex(type: CatalogFilterType): Int {
            // Ranks run from 1 to 9; for example a CountriesType (2) sorts before a BooksType (7).
            // The when has no else branch, so it lists every CatalogFilterType subtype.
            return when (type) {
                is CatalogFilterType.CategoriesType -> 1
                is CatalogFilterType.CountriesType -> 2
                is CatalogFilterType.LanguagesType -> 3
                is CatalogFilterType.MagazinesType -> 4
                is CatalogFilterType.NewspapersType -> 5
                is CatalogFilterType.FreeType -> 6
                is CatalogFilterType.BooksType -> 7
                is CatalogFilterType.CountryType -> 8
                is CatalogFilterType.GenresType -> 9
            }
        }

    }

}
