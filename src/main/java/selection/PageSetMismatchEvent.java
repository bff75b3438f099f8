package selection;

/**
 * Posted on the event bus when a page set was saved with a selection whose page ids differ from the page set's.
 */
public final class PageSetMismatchEvent {
}
