package app.events

/**
 * Posted when the user signs in or out; the publications hub resets its state on it.
 */
class LoginEvent
