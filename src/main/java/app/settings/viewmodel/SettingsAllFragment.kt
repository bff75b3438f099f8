package app.settings.viewmodel

/** The settings list under the names its listeners and the settings screen use. */
typealias SettingsAllFragment = SettingsFragment

typealias SettingsListFragment = SettingsFragment
