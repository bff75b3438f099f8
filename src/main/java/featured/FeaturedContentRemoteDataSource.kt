/*
 * Builds full request URLs for featured-content calls and holds the API and token provider that
 * the request classes use. buildUrl picks a root service based on reachability, gets that
 * service's base URL from the online-view resource and appends the path.
 */
package featured

import androidx.car.app.model.AppHelpers
import app.data.OnlineTokenProvider
import app.di5.AppContainer
import app.featured.api.FeaturedApi
import app.onlineview.OnlineViewResource
import com.evsanor.pressreader.android.core.Service

class FeaturedContentRemoteDataSource(
    val featuredContentServices: FeaturedApi,
    val accessTokenProvider: OnlineTokenProvider
    ) {
    fun buildUrl(path: String): String {
        // Picks the first known service or falls back to the default one.
        var featuredContentRootService: Service?
        if (AppContainer.getInstance().serviceReachability.isServiceAvailable()) {
            // first() throws if the services list is empty, and the cast throws if the element is
            // not a Service.
            featuredContentRootService = AppContainer.getInstance().coreServiceManager.services.first() as Service
        } else {
            featuredContentRootService = AppHelpers.a()
        }
        val serviceUrl = OnlineViewResource.onlineViewResource.getServiceUrl(featuredContentRootService)
        // No slash is inserted, so the base URL must end where the path can attach directly.
        return "${serviceUrl}${path}"
    }
}
