package app.settings6

/** The settings screen (host of the section menu and the section list) under its menu's name. */
typealias SettingsHostFragment = SettingsFragment
