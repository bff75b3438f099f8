package app.settings.di

import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * What the settings screens take from the app's object graph.
 */
interface SettingsComponent {
    val viewModelFactoryProvider: Provider<ViewModelProvider.Factory>
}
