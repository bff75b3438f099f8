package app.ui2

/** The issue downloads, as the order screen asks about them. */
object Downloads {
    /**
     * Downloads wait while the network is a restricted one (mobile data the user does not allow);
     * the library downloader starts no step then unless the item may use such a network.
     */
    @JvmStatic
    fun isPaused(): Boolean = NetworkUtils.isRestrictedNetwork()
}
