package app.settings6

import androidx.lifecycle.ViewModel
import app.settings5.AppSettings

/**
 * Only exposes the repository; the fragment reads and writes it directly.
 */
class SettingsViewModel(
    val settingsRepository: AppSettings
) : ViewModel() {

    /** The opt-in for the newer replica viewer, read back by MobileRouter.createItemIntent. */
    fun setNewsReplicaEnabled(enabled: Boolean) {
        app.di5.AppContainer.getInstance().userSettings.prefs.edit().putBoolean("new_replica_view", enabled).apply()
    }
}
