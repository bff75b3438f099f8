package app.events

/** Posted on the EventBus when the favourite publications changed; it carries nothing. */
class FavoritesChangedEvent
