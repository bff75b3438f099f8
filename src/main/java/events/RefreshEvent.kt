package events

/**
 * Posted when the profile data should be refreshed.
 */
class RefreshEvent
