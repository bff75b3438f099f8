package article;

import java.util.ArrayList;

/**
 * The region an article covers on its page: the rects (app.article.LayoutRect) of the layout's
 * article element.
 */
public final class ArticleRegion {
    public final ArrayList rects;

    public ArticleRegion(ArrayList rects) {
        this.rects = rects;
    }
}
