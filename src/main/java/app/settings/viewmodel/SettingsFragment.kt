package app.settings.viewmodel

/** The settings screen under the name its callers in this package's users import. */
typealias SettingsFragment = app.settings6.SettingsFragment
