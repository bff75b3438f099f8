package article;

import app.article.LayoutRect;

/**
 * An image of an article with the bounds it takes on the page (null when its place on the page is
 * not known, as for a feed article's image).
 */
public class ArticleImage {
    public LayoutRect bounds;
}
