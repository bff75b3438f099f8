package app.settings5

import app.device.ReaderSettings

/**
 * Writes the debug switches of the settings list into the user settings that the app reads them
 * from ("debug_mode", "eink_mode", "preview_mode", "new_replica_view").
 */
class DebugRepository(private val userSettings: ReaderSettings) {

    fun setDebugMode(enabled: Boolean) {
        userSettings.prefs.edit().putBoolean("debug_mode", enabled).apply()
    }

    fun setEinkMode(enabled: Boolean) {
        userSettings.prefs.edit().putBoolean("eink_mode", enabled).apply()
    }

    fun setPreviewMode(enabled: Boolean) {
        userSettings.prefs.edit().putBoolean("preview_mode", enabled).apply()
    }

    /** The server the debug build talks to (ServerConfig reads "debug_mode.server_mode" while debug mode is on). */
    fun updateService(serviceName: String) {
        userSettings.prefs.edit().putString("debug_mode.server_mode", serviceName).apply()
    }

    /** The newer (dalmefen) replica viewer: MobileRouter.createItemIntent opens it while "new_replica_view" is set. */
    fun setDalmeFenEnabled(enabled: Boolean) {
        userSettings.prefs.edit().putBoolean("new_replica_view", enabled).apply()
    }

    /**
     * The debug command "do reset_activation": forgets the install's activation, i.e. the
     * activation device id the install referrer stored ("activationDeviceId", sent once with the
     * next device registration) and the flag that the referrer was read ("installRefererHasRun"),
     * so the next start reads the install referrer again. Both live in this settings file
     * (AppConfig.databaseName is AppConfig.defaultLanguage).
     */
    fun resetActivation() {
        userSettings.prefs.edit().remove("activationDeviceId").remove("installRefererHasRun").apply()
    }
}
