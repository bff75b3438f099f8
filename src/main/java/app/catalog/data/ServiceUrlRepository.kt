package app.catalog.data

import app.data.ImageUrls
import app.profile.UserProfile
import com.evsanor.pressreader.android.core.ServicesCache
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Implementation of the [CatalogResourcesRemoteDataSource] interface.
 * This class provides methods to load service URLs and manage them using state flows.
 *
 * @property serviceManager The manager used for accessing service caches.
 */
class ServiceUrlRepository(
    private val serviceManager: ServicesCache
) : CatalogResourcesRemoteDataSource {

    private val baseUrlFlow = MutableStateFlow<String?>(null)
    private val imageUrlFlow = MutableStateFlow<String?>(null)

    override suspend fun loadServiceUrls() {
        // With no active service the flow is set to null, clearing any earlier URL.
        val baseUrl = serviceManager.getActiveService()?.let { ImageUrls.getThumbnailUrls(it).blockingGet() as String? }
        baseUrlFlow.value = baseUrl

        val imageUrl = serviceManager.getActiveService()?.let { ImageUrls.getImageUrls(it).blockingGet() as String? }
        imageUrlFlow.value = imageUrl
    }

    /**
     * Null when there is no current profile.
     */
    override fun getCurrentUserId(): String? = (UserProfile.updates().current() as UserProfile?)?.id

    override fun getCountryFlagUrl(country: String) = (imageUrlFlow.value ?: "") + "flags/countries/48/$country.png"

    /**
     * The mutable flow itself is returned, so callers can also set its value.
     */
    override fun getBaseUrlFlow(): MutableStateFlow<String?> {
        return baseUrlFlow
    }

    override fun getImageUrl(): MutableStateFlow<String?> {
        return imageUrlFlow
    }
}
