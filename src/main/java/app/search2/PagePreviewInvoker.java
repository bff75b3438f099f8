package app.search2;

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;

import app.article.Article;

/**
 * Loads the given URL into the page preview.
 */
public final class PagePreviewInvoker implements kotlin.jvm.functions.Function1<Object, Object>, io.reactivex.functions.Consumer<Object> {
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

    /** As the consumer of the loaded page URL it does the same as invoke. */
    @Override
    public final void accept(Object o) {
        invoke(o);
    }

    @Override
    public final Object invoke(Object o) {
        String url = (String) o;
        // Animation is the inverse of suppressAnimation.
        boolean animate = !suppressAnimation;
        preview.loadPage(article, url, reRender, animate);
        // Always returns Unit; the function exists only for its side effect.
        return kotlin.Unit.INSTANCE;
    }
}
