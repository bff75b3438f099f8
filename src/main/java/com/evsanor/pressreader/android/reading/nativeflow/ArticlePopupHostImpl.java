/*
 * Adapts an article details controller to the popup host interface. It reads the view mode and
 * current view through the controller and picks what to share. Taps and long presses go to
 * controller methods, while article and issue selection do nothing.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.view.View;

import app.article.Article;

import app.feed4.FeedProvider;

import app.client.ArticleLinkAction;

import app.search2.FeedSource;

public final class ArticlePopupHostImpl implements ArticlePopupPresenter.ArticlePopupHost {
    public final ArticleDetailsController host;

    public ArticlePopupHostImpl(ArticleDetailsController articleDetailsController) {
        host = articleDetailsController;
    }

    @Override
    public FeedSource getViewMode() {
        // invoke() yields the current details view, which may be null.
        ArticleDetailsView view = host.getArticleView().invoke();
        if (view != null) {
            FeedSource mode = view.getMode();
            if (mode != null)
                return mode;
        }
        // None is the fallback when there is no view or the view has no mode.
        return FeedSource.None;
    }

    @Override
    public Object getSharedObject() {
        FeedProvider handler = host.getContentHandler();
        // The content handler is preferred; the current article is shared only when the controller
        // has no handler.
        return handler == null ? host.getCurrentArticle() : handler;
    }

    @Override
    public void onArticleSelected(Article article) {
    }

    @Override
    public void onIssueSelected(ArticleLinkAction action) {
    }

    @Override
    public void reload(String digest) {
        ArticleDetailsView view = host.getArticleView().invoke();
        // Reloads with the view's current article, mode, service and translation. The digest
        // argument is not used.
        if (view != null)
            view.bind(view.getArticle(), view.getMode(), view.getService(), view.getTranslation(), view.isFullView(), null, true);
    }
    @Override
    public void onArticleTapped(Article article, View view, boolean interactive) {
        // A tap opens the translation dialog for the article.
        host.showTranslationDialog(article);
    }

    @Override
    public void onArticleLongPressed(Article article) {
        // A long press opens the newspaper info for the article.
        host.openNewspaperInfo(article);
    }
}
