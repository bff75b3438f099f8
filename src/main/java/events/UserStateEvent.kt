package events

/**
 * Posted when the user's state changes; the newspaper screen reloads its subscriptions on it.
 */
class UserStateEvent
