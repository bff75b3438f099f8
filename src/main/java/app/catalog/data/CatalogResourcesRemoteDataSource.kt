package app.catalog.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The addresses of the catalog's images (thumbnails, pictures, country flags) and the current user's id.
 */
interface CatalogResourcesRemoteDataSource {
    suspend fun loadServiceUrls()

    fun getCurrentUserId(): String?

    fun getCountryFlagUrl(country: String): String

    fun getBaseUrlFlow(): MutableStateFlow<String?>

    fun getImageUrl(): MutableStateFlow<String?>

    /** The thumbnail server (issue pages and mastheads), as the mappers read it. */
    fun thumbnailsBaseUrl(): String? = getBaseUrlFlow().value

    fun pagesBaseUrl(): StateFlow<String?> = getBaseUrlFlow()

    val thumbnailBaseUrl: StateFlow<String?> get() = getBaseUrlFlow()

    /** The image server (publication images, flags). */
    val imageBaseUrl: String? get() = getImageUrl().value
}
