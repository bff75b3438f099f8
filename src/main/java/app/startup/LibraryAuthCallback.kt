/*
 * Hands an AuthProvider sign-in result to the caller's three lambdas. On success it also records
 * analytics and schedules a hotspot fetch.
 */
package app.startup

import androidx.fragment.app.FragmentActivity
import auth.AuthProvider
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service

class LibraryAuthCallback(val productId: String?, private val controller: LibraryAuthLauncher, val service: Service,
                          val onSuccess: () -> Unit, val onCancel: () -> Unit,
                          val onError: (String) -> Unit, private val fragment: FragmentActivity) : AuthProvider.ProviderCancelListener {
    override fun onError(message: String) {
        // An empty provider message is swapped for the localized generic authorization error, so
        // the caller still gets text when the provider sends none.
        onError.invoke(message.takeIf { it.isNotEmpty() } ?: fragment.getString(R.string.error_user_authorization))
    }

    override fun onSuccess(authKey: String, flag: Boolean) {
        // Analytics are recorded only when productId is non-null. The hotspot fetch is then
        // scheduled before the caller's success callback runs.
        productId?.let { controller.analyticsService.onServiceCalled(service, it) }
        controller.hotzoneController.scheduleFetch(false)
        onSuccess.invoke()
    }

    override fun onCancel() {
        onCancel.invoke()
    }

}
