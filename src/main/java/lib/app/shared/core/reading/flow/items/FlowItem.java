package lib.app.shared.core.reading.flow.items;

import lib.app.shared.core.reading.flow.blocks.FlowBlock;

/** One row of a flow list; it shows its block. */
public class FlowItem {
    public FlowBlock block;

    public FlowItem(FlowBlock block) {
        this.block = block;
    }
}
