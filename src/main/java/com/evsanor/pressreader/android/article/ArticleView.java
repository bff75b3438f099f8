package com.evsanor.pressreader.android.article;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.evsanor.pressreader.android.article.ui.actions.ArticleAction;
import com.evsanor.pressreader.android.article.ui.callback.SmartFlowCallback;
import com.evsanor.pressreader.android.data.article.ArticleDescriptor;

import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.query.SearchArgs;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.server.images.ImageServer;

import app.article.Article;
import app.client.shared.core.reading.controller.ArticleController;
import app.theme.ArticleTheme;
import io.reactivex.Completable;

import java.util.List;

/**
 * The web article flow as a screen holds it: opened on an article, a search, an opinion or a
 * profile, with back, hide and the screen's activity results handed on to it.
 */
public interface ArticleView {
    Article getArticle();

    ImageServer getImageServer();

    ArticleController.ArticleMode getMode();

    void setListener(ArticleHtmlWebViewRoot.SmartFlowListener listener);

    void destroy();

    void loadUrl(String url);

    void resumeWebView();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void search(SearchArgs args);

    void sendOpinion(Opinion opinion);

    void showArticle(Article article);

    void setMyLibraryClickFinish(boolean finishMyLibraryAction);

    void showIssueMenu(Article article, View anchor);

    boolean canGoBack();

    void hide(boolean immediate, boolean finishing);

    void goBack();

    void openProfile(String profileId);

    /** Starts the flow in a mode over the screen's content container, with its article data. */
    void setup(ArticleController.ArticleMode mode, ViewGroup contentContainer, ArticleDataProvider provider, LifecycleOwner lifecycleOwner, SmartFlowCallback callback);

    /** Downloads the listed articles for reading offline; completes at once without a page. */
    Completable downloadArticles(List<ArticleDescriptor> list);

    void setPdfController(ArticleTheme pdfController);

    void onArticleAction(Article article, ArticleAction action);
}
