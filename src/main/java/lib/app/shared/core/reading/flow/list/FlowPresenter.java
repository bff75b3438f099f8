package lib.app.shared.core.reading.flow.list;

/**
 * Lays out the blocks of a flow list; each flow view hands it on to its adapter.
 */
public interface FlowPresenter {
    /** How many of the list's 2 columns a block's row takes; full width unless the presenter lays out columns. */
    default int getSpanSize(lib.app.shared.core.reading.flow.blocks.FlowBlock block) {
        return 2;
    }
}
