package app.settings.viewmodel

import androidx.fragment.app.viewModels
import app.fragments.ControllerFragment
import app.settings.di.SettingsComponentHolder

/**
 * One list of the settings screen: the part named by its "settings_mode" argument
 * (app.settings6.SettingsFragment.SettingsSection), placed in the screen's settings_fragment_container.
 */
class SettingsAllFragment : ControllerFragment() {

    val viewModel: SettingsAllViewModel by viewModels {
        SettingsComponentHolder.component.viewModelFactoryProvider.get()
    }
}

/** The settings list under the name the settings screen hosts it by. */
typealias SettingsListFragment = SettingsAllFragment
