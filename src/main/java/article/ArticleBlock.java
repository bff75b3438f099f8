package article;

import app.article.LayoutRect;

/**
 * A laid-out text block of an article (headline, byline): the bounds that hold all of its rects,
 * grown as the rects are added; null while it has none.
 */
public class ArticleBlock {
    public LayoutRect bounds;

    /** Grows the bounds to hold the rect. */
    public final void include(LayoutRect rect) {
        if (rect == null) {
            return;
        }
        if (bounds == null) {
            bounds = new LayoutRect(rect.left, rect.top, rect.width, rect.height);
            return;
        }
        int right = Math.max(bounds.left + bounds.width, rect.left + rect.width);
        int bottom = Math.max(bounds.top + bounds.height, rect.top + rect.height);
        bounds.left = Math.min(bounds.left, rect.left);
        bounds.top = Math.min(bounds.top, rect.top);
        bounds.width = right - bounds.left;
        bounds.height = bottom - bounds.top;
    }
}
