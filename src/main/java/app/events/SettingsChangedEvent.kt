package app.events

/**
 * Posted when a setting changes; [enabled] is its new state.
 */
class SettingsChangedEvent(val enabled: Boolean)
