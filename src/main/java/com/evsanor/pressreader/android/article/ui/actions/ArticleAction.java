package com.evsanor.pressreader.android.article.ui.actions;

/**
 * An action taken on an article of the web article flow, as the flow reports it to its view
 * (ArticleHtmlWebViewRoot.onArticleAction).
 */
public interface ArticleAction {
}
