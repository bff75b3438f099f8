package settingsevents

/**
 * Handles user change events for the preference notifier it is handed; [kind] is the index the
 * callers pass to pick it.
 */
class SettingsEventHandler(val kind: Int, val notifier: Any?)
