/*
 * Gives the settings screen access to the app settings repository.
 */
package app.settings6

import androidx.lifecycle.ViewModel
import app.settings5.AppSettings

class SettingsViewModel(
    val settingsRepository: AppSettings
) : ViewModel() {

}
