package com.evsanor.pressreader.android.reading.nativeflow;

import android.view.View;

import app.article.Article;
import app.elnolia.ElnoLiaActionsConfig;

/**
 * What the restrictions load of an article's action popup reports back to (ArticlePopupPresenter): the progress
 * dialog goes, then the actions are shown with the loaded restrictions, or with the defaults after an error.
 */
public interface ArticleActionsHandler {
    void hideProgress();

    void showActions(Article article, View anchor, int x, int y, ElnoLiaActionsConfig config, boolean textView);

    void showDefaultActions(Article article, View anchor, int x, int y, boolean animateButton);
}
