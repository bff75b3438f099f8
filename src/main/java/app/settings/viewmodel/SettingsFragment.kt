package app.settings.viewmodel

import androidx.fragment.app.viewModels
import app.di5.AppContainer
import app.fragments.ControllerFragment
import app.hotspot3.HotspotManager
import app.settings.di.SettingsComponentHolder

/**
 * One list of the settings screen: the part named by its "settings_mode" argument
 * (app.settings6.SettingsFragment.SettingsSection), placed in the screen's settings_fragment_container.
 * The screen hands it the permission results (code 22001 is the hotspot location request).
 */
class SettingsFragment : ControllerFragment() {

    val viewModel: SettingsAllViewModel by viewModels {
        SettingsComponentHolder.component.viewModelFactoryProvider.get()
    }

    /** The hotspot manager the hotspot section asks the location permission through. */
    val hotzoneController: HotspotManager
        get() = AppContainer.getInstance().getRatingProvider()

    /** The parts a list can show, as its "settings_mode" argument takes them (the screen's SettingsSection). */
    object SettingsSection {
        @JvmField val All = app.settings6.SettingsFragment.SettingsSection.All
        @JvmField val General = app.settings6.SettingsFragment.SettingsSection.General
        @JvmField val Reading = app.settings6.SettingsFragment.SettingsSection.Reading
        @JvmField val HotSpot = app.settings6.SettingsFragment.SettingsSection.HotSpot
        @JvmField val Information = app.settings6.SettingsFragment.SettingsSection.Information
        @JvmField val ForPublisher = app.settings6.SettingsFragment.SettingsSection.ForPublisher
        @JvmField val Debug = app.settings6.SettingsFragment.SettingsSection.Debug
    }
}
