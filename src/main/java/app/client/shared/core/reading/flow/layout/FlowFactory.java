package app.client.shared.core.reading.flow.layout;

import android.content.Context;

import lib.app.shared.core.reading.flow.blocks.ArticleBlock;
import lib.app.shared.core.reading.flow.blocks.FlowBlock;
import lib.app.shared.core.reading.flow.list.FlowPresenter;

/**
 * Lays out the flow's blocks for the size of the flow view; the flow tells it each new size.
 */
public class FlowFactory implements FlowPresenter {
    public Context context;
    public int width;
    public int height;

    public void updateSize(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /**
     * A flow wider than it is tall (a tablet or a phone in landscape) shows articles in two
     * columns; other blocks, and every block of a tall flow, take the full width.
     */
    @Override
    public int getSpanSize(FlowBlock block) {
        return block instanceof ArticleBlock && width > height ? 1 : 2;
    }
}
