package lib.app.shared.core.domain.events;

/** Posted on the event bus when the home feed must load again from the start. */
public final class FeedReloadEvent {
}
