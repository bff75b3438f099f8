package app.authorization

import android.app.Activity
import android.os.Bundle
import app.di5.AppContainer
import app.device.DeviceIdentifier
import app.navigation2.Navigator2
import auth.KeyAuthorization
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache

// The sign-in dialog's navigation, under the names it calls, on the app's Navigator2.

/** A key sign-in registered on the app's authorization manager for the app's service name. */
fun Navigator2.createKeyAuthorization(activity: Activity): KeyAuthorization {
    val container = AppContainer.getInstance()
    return KeyAuthorization(activity, container.authorizationManager!!, container.deviceInfo.serviceName)
}

fun Navigator2.showRegistration(router: RouterFragment?, args: Bundle?, requestCode: Int) =
    openRegistration(router, args, requestCode)

fun Navigator2.showLocalStore(router: RouterFragment?) = openIssuesLocal(null, router, false)

fun Navigator2.showBookmarks(router: RouterFragment?) = openIssuesLocal(null, router, true)

/** The service a provider links to: the primary service, if there is one. */
fun ServicesCache.findService(): Service? = getDefaultService()

/** The client (device) name the sign-in form is prefilled with. */
val DeviceIdentifier.clientName: String
    get() = model

/** Whether any service is signed in as a registered user (then no sign-up is offered). */
fun ServicesCache.hasAuthorizedService(): Boolean = servicesByKey.values.any { it.isRegisteredUser }
