package app.settings.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.autotranslate.settings.AutoTranslateViewModel
import app.di5.AppContainer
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
            throw IllegalArgumentException("Unknown view model: " + modelClass.name)
        }
    }
}
