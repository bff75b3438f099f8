package app.articles

/** Posted on the event bus when the featured content changes; the catalog hub then reloads it. */
class FeaturedContentEvent
