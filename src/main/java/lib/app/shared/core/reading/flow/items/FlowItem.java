package lib.app.shared.core.reading.flow.items;

import lib.app.shared.core.reading.flow.blocks.FlowBlock;

/** One row of a flow list; it shows its block. */
public class FlowItem {
    public FlowBlock block;
    /** How many of the list's 2 columns the row takes (the presenter sets it; full width by default). */
    public int spanSize = 2;

    public FlowItem(FlowBlock block) {
        this.block = block;
    }

    public int getSpanSize() {
        return spanSize;
    }
}
