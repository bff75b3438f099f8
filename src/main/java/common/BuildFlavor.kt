package common

import app.di5.AppContainer

/** Which store the app is built and running for. */
object BuildFlavor {
    /** True when the Google Play store and its services serve this app (in-app updates, billing). */
    @JvmStatic
    fun isGooglePlay(): Boolean = AppContainer.getInstance().getAppConfiguration().featureFlags.isGooglePlayEnabled
}
