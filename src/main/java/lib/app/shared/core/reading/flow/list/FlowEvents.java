package lib.app.shared.core.reading.flow.list;

/** The events of flow lists on the event bus. */
public final class FlowEvents {
    private FlowEvents() {
    }

    /** The shown flow items changed; every open flow list redraws its rows. */
    public static final class Update {
    }
}
