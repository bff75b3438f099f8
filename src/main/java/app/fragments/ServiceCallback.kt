/*
 * Receives the authorization result, reports it to connectionState, and then closes the viewer
 * fragment. The flag given at construction, not the callback's own parameter, chooses which report
 * is made.
 */
package app.fragments

import app.auth.AuthorizationHandler
import app.di5.AppContainer
import com.evsanor.pressreader.android.core.Service

class ServiceCallback(
    private val fromStoredKey: Boolean,
    private val providerId: String,
    private val receiver: WebViewerFragment,
) : AuthorizationHandler.AuthorizedListener {

    override fun onResult(success: Boolean, selectedService: Service?, fromStoredKey: Boolean) {
        when (this.fromStoredKey) {
            true -> AppContainer.instance.connectionState.onMethodInvoked(providerId)
            // The !! throws if selectedService is null in the non-stored-key case.
            false -> AppContainer.instance.connectionState.onServiceCalled(selectedService!!, providerId)
        }
        receiver.close()
    }
}
