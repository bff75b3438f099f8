package app.events

/**
 * Posted when the catalog is reloaded; the order screen refreshes on it.
 */
class CatalogEvent
