package helpers

import app.config.ApiConfig

/** Request settings read by the views: the REST/command switch is ApiConfig's. */
object ApiSettings {
    @JvmStatic
    fun useRestApi(): Boolean = ApiConfig.useRestApi()
}
