package app.events

/**
 * Posted on the event bus when a confirmation flow ends; the home feed reloads its token on it.
 */
class ConfirmFlow
