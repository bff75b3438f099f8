package lib.app.shared.core.reading.flow.blocks;

/**
 * One block of a flow list. A block that belongs to a named section (for example a home feed
 * section) carries that name, which the list shows in its toolbar while the block is on screen.
 */
public class FlowBlock {
    public String sectionName;

    public String getSectionName() {
        return sectionName;
    }
}
