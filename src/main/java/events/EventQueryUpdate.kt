package events

/**
 * Posted when the catalog query changed, so that the issue screens reload their sections.
 */
class EventQueryUpdate
