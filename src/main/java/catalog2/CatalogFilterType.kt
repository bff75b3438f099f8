package catalog2

/**
 * Sealed, so a when over this type is exhaustive only if it covers every case below.
 */
sealed interface CatalogFilterType {
    data object Categories : CatalogFilterType
    data object Genres : CatalogFilterType
    data object Countries : CatalogFilterType
    data object Languages : CatalogFilterType
    data object Free : CatalogFilterType
    data object Books : CatalogFilterType

    /**
     * Data classes compare by their fields; the objects are singletons.
     */
    data class Country(val countryIso: String, val imageUrl: String, val categoryId: String) : CatalogFilterType
    data class Magazines(val id: String) : CatalogFilterType
    data class Newspapers(val id: String) : CatalogFilterType
}
