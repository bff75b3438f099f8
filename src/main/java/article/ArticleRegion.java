package article;

import java.util.ArrayList;

import app.article.Article;

/**
 * The content region of an article on its replica page (BaseRenderView's article tap): the
 * rectangles the article's layout gives it on the page (Article.getRects), or none.
 */
public final class ArticleRegion {
    public final ArrayList rects;

    public ArticleRegion(ArrayList rects) {
        this.rects = rects;
    }

    /** The article's region; null when its layout gives it no rectangle. */
    public static ArticleRegion of(Article article) {
        ArrayList rects = article.getRects();
        return rects == null || rects.isEmpty() ? null : new ArticleRegion(rects);
    }
}
