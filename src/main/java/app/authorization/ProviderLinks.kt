package app.authorization

import com.evsanor.pressreader.android.core.Service

/**
 * The social provider the sign-in dialog linked to an existing service. Cleared on every view
 * bind, so a link from an earlier binding never carries into a new one.
 */
class ProviderLinks {
    var service: Service? = null
        private set
    var providerId: String? = null
        private set

    fun reset() {
        service = null
        providerId = null
    }

    fun linkProvider(service: Service, providerId: String?) {
        this.service = service
        this.providerId = providerId
    }
}
