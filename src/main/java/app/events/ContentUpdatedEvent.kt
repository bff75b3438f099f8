package app.events

/**
 * Posted when bundle content changes on the server; the bundles repository reloads on it.
 */
class ContentUpdatedEvent
