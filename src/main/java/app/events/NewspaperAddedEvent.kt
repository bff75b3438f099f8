package app.events

/**
 * Posted when a newspaper is added to the recent list.
 */
class NewspaperAddedEvent
