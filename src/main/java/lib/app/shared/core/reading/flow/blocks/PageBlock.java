package lib.app.shared.core.reading.flow.blocks;

/** A flow block that marks the start of a printed page in an issue's text. */
public class PageBlock extends FlowBlock {
    public int pageNumber;

    public PageBlock(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
