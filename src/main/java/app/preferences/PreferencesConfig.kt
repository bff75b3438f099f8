package app.preferences

import app.device.AppConfig

/** The app's shared-preferences file: the one AppConfig names (the default language's name). */
object PreferencesConfig {
    @JvmStatic
    val databaseName: String
        get() = AppConfig.databaseName
}
