package app.settings.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.autotranslate.settings.AutoTranslateViewModel
import app.di5.AppContainer
import app.settings.viewmodel.SettingsAllViewModel
import app.settings5.AppSettings
import app.settings5.DebugRepository
import app.settings5.HotzoneRepository
import app.settings6.SettingsViewModel
import javax.inject.Provider

/**
 * Holds the settings component. Its factory builds the settings view models from the app
 * container's objects.
 */
object SettingsComponentHolder {

    val component: SettingsComponent = object : SettingsComponent {
        override val viewModelFactoryProvider: Provider<ViewModelProvider.Factory> =
            Provider { ViewModelFactory }
    }

    private object ViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass == AutoTranslateViewModel::class.java) {
                val manager = AppContainer.getInstance().scheduleProvider.autoTranslationManager
                return AutoTranslateViewModel(manager, manager.analyticsService) as T
            }
            val c = AppContainer.getInstance()
            val settings = AppSettings(c.getUserSettings(), c.getAppConfiguration(), c.getCoreServiceManager())
            if (modelClass == SettingsViewModel::class.java) {
                return SettingsViewModel(settings) as T
            }
            if (modelClass == SettingsAllViewModel::class.java) {
                return SettingsAllViewModel(c.getAppConfiguration(), settings, c.analyticsTracker,
                    HotzoneRepository(c.getRatingProvider()), DebugRepository(c.getUserSettings())) as T
            }
            throw IllegalArgumentException("Unknown view model: " + modelClass.name)
        }
    }
}
