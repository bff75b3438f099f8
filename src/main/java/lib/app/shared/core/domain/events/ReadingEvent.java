package lib.app.shared.core.domain.events;

/** Posted on the app's bus by a flow list's bottom bar: the action asked for, with its payload (may be null). */
public class ReadingEvent {
    public enum Action {
        Toc,
        Listen,
        PagePreview
    }

    public final Action action;
    public final Object payload;

    public ReadingEvent(Action action, Object payload) {
        this.action = action;
        this.payload = payload;
    }
}
