/*
 * Holds an article-opening request until later. The article, language and auto-translate flag are
 * taken at construction. The fragment's feed source is read only when the request runs, so it
 * reflects the state at that moment. RunnableCallback runs it when the translate prompt closes.
 */
package app.article2;

import com.evsanor.pressreader.android.flow.base.FlowRouterFragment;

import app.article.Article;
import app.onlineview.TranslationLoader;
import app.search2.FeedSource;

public final class DeferredFragmentRunnable implements Runnable {
    public final FlowRouterFragment fragment;
    public final Article article;
    public final TranslationLoader.Language language;
    public final boolean autoTranslate;

    public DeferredFragmentRunnable(FlowRouterFragment flowRouterFragment, Article article, TranslationLoader.Language language, boolean z) {
        this.fragment = flowRouterFragment;
        this.article = article;
        this.language = language;
        this.autoTranslate = z;
    }

    @Override
    public final void run() {
        FlowRouterFragment fragment = this.fragment;
        FeedSource viewMode = fragment.getSource();
        fragment.openArticle(null, this.article, this.language, viewMode, false, this.autoTranslate);
    }
}
