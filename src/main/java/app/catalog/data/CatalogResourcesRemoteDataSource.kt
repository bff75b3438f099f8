package app.catalog.data

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The addresses of the catalog's images (thumbnails, pictures, country flags) and the current user's id.
 */
interface CatalogResourcesRemoteDataSource {
    suspend fun loadServiceUrls()

    fun getCurrentUserId(): String?

    fun getCountryFlagUrl(country: String): String

    fun getBaseUrlFlow(): MutableStateFlow<String?>

    fun getImageUrl(): MutableStateFlow<String?>
}
