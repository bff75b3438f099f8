package common

/** Which store the app is built for. */
object BuildFlavor {
    /**
     * True: this build is the Google Play one (it ships Play Core's in-app updates, Play billing and Play's install
     * referrer). Whether Play services run on the device is another matter (featureFlags.isGooglePlayEnabled): the update
     * check asks the Play Store through Play Core, which answers for itself when the store is missing.
     */
    @JvmStatic
    fun isGooglePlay(): Boolean = true
}
