package app.config

/**
 * The switch between the REST API and the older command requests. The app calls the REST API
 * everywhere else, so the REST path is the one taken.
 */
object ApiConfig {
    private val restApi = true

    @JvmStatic
    fun useRestApi(): Boolean = restApi
}
