package libraryevents

/**
 * Posted on the event bus when a library item or its thumbnail is long-pressed, before the item's
 * presenter publishes its state.
 */
class ItemLongClickEvent
