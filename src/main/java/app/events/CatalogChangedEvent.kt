package app.events

/**
 * Posted when the catalog changes; the publications hub reloads on it.
 */
class CatalogChangedEvent
