package app.search2;

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;

import app.article.Article;
import app.common.NoValue;
import app.lambdas.OneArgFunction;

/**
 * Loads the given URL into the page preview.
 */
public final class PagePreviewInvoker implements OneArgFunction {
    public final AnimatedPagePreview preview;
    public final Article article;
    public final boolean reRender;
    public final boolean suppressAnimation;

    public PagePreviewInvoker(AnimatedPagePreview preview, Article article, boolean reRender, boolean suppressAnimation) {
        this.preview = preview;
        this.article = article;
        this.reRender = reRender;
        this.suppressAnimation = suppressAnimation;
    }

    @Override
    public final Object invoke(Object o) {
        String url = (String) o;
        // Animation is the inverse of suppressAnimation.
        boolean animate = !suppressAnimation;
        preview.loadPage(article, url, reRender, animate);
        // Always returns NoValue.INSTANCE; the function exists only for its side effect.
        return NoValue.INSTANCE;
    }
}
