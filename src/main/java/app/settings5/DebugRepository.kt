package app.settings5

import app.device.ReaderSettings

/**
 * Writes the debug switches of the settings list into the user settings that the app reads them
 * from ("debug_mode", "eink_mode", "preview_mode").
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
}
