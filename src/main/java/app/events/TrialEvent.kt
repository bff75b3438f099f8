package app.events

/**
 * Posted when the user's trial changes.
 */
class TrialEvent
