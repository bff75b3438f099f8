package app.events

/**
 * Posted when the user's profile changes.
 */
class ProfileEvent
