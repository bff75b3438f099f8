package app.client.shared.core.reading.flow.layout;

/** The flow's layout events on the event bus. */
public final class FlowEvents {
    private FlowEvents() {
    }

    /** The user's text scale changed; open flow lists lay out their text again. */
    public static final class TextScaleChanged {
    }
}
