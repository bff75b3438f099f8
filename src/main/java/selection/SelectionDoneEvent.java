package selection;

/**
 * Posted on the event bus as the last step of a page-set save, whatever its outcome.
 */
public final class SelectionDoneEvent {
}
