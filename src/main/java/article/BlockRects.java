package article;

import app.article.LayoutRect;

import java.util.ArrayList;

/**
 * The rects of a text block: each rect added also grows the block's bounds.
 */
public final class BlockRects extends ArrayList<LayoutRect> {
    public final ArticleBlock block;

    public BlockRects(ArticleBlock block) {
        this.block = block;
    }

    @Override
    public boolean add(LayoutRect rect) {
        block.include(rect);
        return super.add(rect);
    }

    @Override
    public boolean addAll(java.util.Collection<? extends LayoutRect> rects) {
        for (LayoutRect rect : rects) {
            block.include(rect);
        }
        return super.addAll(rects);
    }
}
