/*
 * Kotlin one-argument callback that loads the given string into the pager binding's page preview.
 * It uses the fragment's current article and the reload and cache flags fixed at construction.
 */
package app.article5;

import app.article.Article;
import app.ui.binding.ArticlePagerBinding;

public final class QueryHandler implements kotlin.jvm.functions.Function1<Object, Object> {
    public final ArticleFragment2 presenter;
    public final boolean forceReload;
    public final boolean skipCache;

    public QueryHandler(ArticleFragment2 articleFragment2, boolean z, boolean z2) {
        this.presenter = articleFragment2;
        this.forceReload = z;
        this.skipCache = z2;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a String or null. Any other type fails this cast.
        String str = (String) obj;
        ArticleFragment2 articleFragment2 = this.presenter;
        ArticlePagerBinding articlePagerBinding = articleFragment2.getPagerBindingRequired();
        Article article = articleFragment2.getArticleViewModel().getArticle();
        // The last argument is the negation of skipCache. For example, skipCache true passes
        // false.
        articlePagerBinding.pagePreview.loadPage(article, str, this.forceReload, !this.skipCache);
        // Unit is returned because the callback has no result.
        return kotlin.Unit.INSTANCE;
    }
}
