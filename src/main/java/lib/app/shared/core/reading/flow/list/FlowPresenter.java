package lib.app.shared.core.reading.flow.list;

/**
 * Lays out the blocks of a flow list; each flow view hands it on to its adapter.
 */
public interface FlowPresenter {
}
