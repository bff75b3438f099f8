package article;

import java.util.ArrayList;

/**
 * The content region of an article on its replica page (BaseRenderView's article tap): the
 * rectangles the article's layout gives it on the page (Article.getRects).
 */
public final class ArticleRegion {
    public final ArrayList rects;

    public ArticleRegion(ArrayList rects) {
        this.rects = rects;
    }
}
