package app.events

/** Posted on the EventBus when the featured content changed; it carries nothing. */
class FeaturedChangedEvent
