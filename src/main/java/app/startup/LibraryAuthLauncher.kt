/*
 * Starts the library account provider's sign-in for the current hotspot and the default service,
 * and routes the result through a LibraryAuthCallback. execute is the guarded entry point: it
 * calls startLibraryAuth only when both a library provider and a default service exist. Without
 * that guard, startLibraryAuth does nothing when there is no provider and throws when there is no
 * service.
 */
package app.startup

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.analytics3.CompositeAnalyticsTracker
import app.data.ProfileRequests
import app.hotspot3.HotspotManager
import app.repository.ClientConfigRepository
import com.evsanor.pressreader.android.core.ServicesCache

@Suppress("UNCHECKED_CAST")
class LibraryAuthLauncher(
    val hotzoneController: HotspotManager,
    val clientConfigRepository: ClientConfigRepository,
    val serviceManager: ServicesCache,
    val analyticsService: CompositeAnalyticsTracker
) {
    fun startLibraryAuth(
        fragment: FragmentActivity,
        accountConfigFromCatalog: ProfileRequests.ExternalIdPayload?,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
        onCancel: () -> Unit
    ) {

        val accountProvider = clientConfigRepository.accountProvider("library")
        val service = serviceManager.getDefaultService()
        val hostName = hotzoneController.hotspotName

            // With no library provider the call ends here, and none of the callbacks fire.
            accountProvider?.let {
                // The fourth argument is the hotspot name, a '#', and the second '#'-separated
                // part of the catalog externalId, or nothing. For externalId "abc#123#x" and
                // hotspot "H" it is "H#123"; for "abc", an empty id or a null payload it is "H#".
                it.signIn(fragment,
                    checkNotNull(service),
                    true,
                    "$hostName#${
                        if (!TextUtils.isEmpty(accountConfigFromCatalog?.externalId) &&
                            accountConfigFromCatalog!!.externalId.split("#").size > 1) accountConfigFromCatalog.externalId.split("#")[1] else ""
                    }",
                    LibraryAuthCallback(
                        productId = hostName,
                        controller = this@LibraryAuthLauncher,
                        service = service,
                        onSuccess = onSuccess,
                        onCancel = onCancel,
                        onError = onError,
                        fragment = fragment
                    )
                )
            }
    }

    /**
     * The expired hot zone's Reconnect (hotspot.HotspotWelcomeViewModel): the library sign-in for
     * [libraryProfile]. Without a library provider or a default service nothing can sign in:
     * [onFailure]. A sign-in error message goes to [onMessage]; success or cancel close the screen.
     */
    fun execute(
        activity: FragmentActivity,
        libraryProfile: ProfileRequests.ExternalIdPayload?,
        onMessage: (String) -> Unit,
        onFailure: () -> Unit,
        onClosed: () -> Unit
    ) {
        // Repeats the two lookups startLibraryAuth relies on, so its checkNotNull on the service
        // cannot throw on this path.
        if (clientConfigRepository.accountProvider("library") == null || serviceManager.getDefaultService() == null) {
            onFailure()
            return
        }
        startLibraryAuth(activity, libraryProfile, onSuccess = onClosed, onError = onMessage, onCancel = onClosed)
    }
}
