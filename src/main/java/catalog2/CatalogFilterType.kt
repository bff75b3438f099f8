/*
 * Closed set of catalog filter kinds. Fixed kinds are singleton objects, while country, magazine
 * and newspaper filters carry the identifiers they need. A when over this type can be exhaustive
 * without an else branch.
 */
package catalog2

sealed interface CatalogFilterType {
    data object CategoriesType : CatalogFilterType
    data object GenresType : CatalogFilterType
    data object CountriesType : CatalogFilterType
    data object LanguagesType : CatalogFilterType
    data object FreeType : CatalogFilterType
    data object BooksType : CatalogFilterType

    data class CountryType(val countryIso: String, val imageUrl: String, val categoryId: String) : CatalogFilterType
    data class MagazinesType(val id: String) : CatalogFilterType
    data class NewspapersType(val id: String) : CatalogFilterType
}
