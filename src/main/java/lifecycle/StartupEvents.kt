package lifecycle

import app.di5.AppContainer

/**
 * Start-up notifications: AppInitializer reports the container once it is created.
 */
object StartupEvents {
    @JvmStatic
    var created: AppContainer? = null

    @JvmStatic
    fun notifyCreated(container: AppContainer) {
        created = container
    }
}
