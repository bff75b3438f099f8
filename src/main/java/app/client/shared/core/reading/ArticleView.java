package app.client.shared.core.reading;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;

import java.util.List;

import app.client.shared.core.data.articles.ArticleCounters;
import app.client.shared.core.reading.controller.ArticleController;
import app.client.shared.core.reading.flow.model.CommentsContext;
import app.client.shared.core.reading.flow.pager.ArticlePager;
import app.client.shared.core.search.SearchQuery;
import app.client.shared.core.support.images.ImageServer;
import app.theme.ArticleTheme;
import io.reactivex.Completable;
import lib.app.shared.core.domain.model.Article;

/**
 * A view that shows articles inside a reading screen (the article flow): the screen starts it in
 * a mode, hands it articles, profiles and searches, and passes on back presses, activity results
 * and its own pause and resume.
 */
public interface ArticleView {
    void init(ArticleController.ArticleMode mode, ViewGroup root, MyLibraryArticle myLibraryArticle, LifecycleOwner articleInteractor,
              ArticlePager articlePager);

    void setActive(boolean active);

    void showComments(Article article, CommentsContext commentsContext);

    Completable preloadArticles(List<ArticleCounters> list);

    void showOpinion(Opinion opinion);

    void showArticle(Article article);

    void showProfile(SearchQuery query);

    void destroy();

    void handleBack();

    void close();

    void hide(boolean immediate, boolean keepPosition);

    Article getArticle();

    ArticleController.ArticleMode getMode();

    void showArticleMenu(Article article, View view);

    boolean canGoBack();

    void showArticleOptions(Article article);

    void openOwnProfile(String profileId);

    void refresh(String topicId);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void openProfile(String profileId, String bookmarkId);

    void setListener(ArticleHtmlWebViewRoot.SmartFlowListener listener);

    void setPdfController(ArticleTheme pdfController);

    void syncIssueText(boolean isNext);

    void search(SearchQuery query);

    void pause();

    void resume();

    ImageServer getImageServer();

    void setMyLibraryClickFinish(boolean myLibraryClickFinish);

    void reload();
}
