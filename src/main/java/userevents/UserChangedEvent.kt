package userevents

/**
 * Event bus event: the signed-in user changed.
 */
class UserChangedEvent
