/*
 * Popup action callbacks that the presenter builds for one article. Sharing uses the stored
 * article, comments go through the presenter's auth path, and other events go to the presenter's
 * current host listener. The generic action callback does nothing.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.view.View;

import app.article.Article;
import app.article.MapCameraUtils;

import app.client.ArticleLinkAction;

import app.search2.FeedSource;

public final class PopupCallbacks extends MapCameraUtils {
    public final ArticlePopupPresenter presenter;
    public final boolean interactive;
    public final Article article;

    public PopupCallbacks(ArticlePopupPresenter presenter, Article article, boolean interactive) {
        this.presenter = presenter;
        this.article = article;
        this.interactive = interactive;
    }

    @Override
    public void onAction(String action, String issueDate) {
    }

    @Override
    public void onArticleSelected(Article target) {
        // The host is read from the presenter at each call rather than captured here, so it must
        // still be set when the event arrives.
        presenter.listener.onArticleSelected(target);
    }

    @Override
    public void onShare() {
        presenter.share(article);
    }

    @Override
    public void onReload(int option, String coverId) {
        presenter.listener.reload(coverId);
    }

    @Override
    public void onArticleTapped(Article article, View button) {
        // The interactive flag fixed at construction is passed with every tap.
        presenter.listener.onArticleTapped(article, button, interactive);
    }

    @Override
    public void onLinkAction(ArticleLinkAction action) {
        presenter.listener.onIssueSelected(action);
    }

    @Override
    public void onArticleLongPressed(Article article) {
        presenter.listener.onArticleLongPressed(article);
    }

    @Override
    public void onCommentsRequested(Article article) {
        // Comments open with the snapshot flag only when the host's view mode is TextView, and
        // always with a null token.
        boolean useSnapshot = presenter.listener.getViewMode() == FeedSource.TextView;
        presenter.showWithAuth(article, null, useSnapshot);
    }
}
