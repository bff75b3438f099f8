package app.events

/**
 * Posted when the hub content changes; the hub view model rebuilds its items on it.
 */
class HubEvent
