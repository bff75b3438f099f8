package lib.app.shared.core.reading.flow.views;

import android.view.View;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.List;

import com.evsanor.pressreader.android.opinion.Opinion;
import app.client.shared.core.reading.flow.model.CommentsContext;
import lib.app.shared.core.reading.flow.items.FlowItem;
import app.client.shared.core.reading.flow.model.FlowSection;
import lib.app.shared.core.domain.model.Article;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;

/**
 * What a flow list view and its adapter ask of the screen that holds them: open an article, a
 * section, a profile or bookmarks, show popups and menus, go back.
 */
public interface FlowListener {
    void onBackPressed();

    void openOpinion(Opinion opinion);

    void openMyLibrary();

    void showArticleTools(Article article, View thumbnail);

    void openSection(FlowSection section);

    void openSimilar(Article article);

    void openTrend(String trend);

    void showMenu();

    void openProfile(String profileId);

    void close();

    void openBookmarks(String profileId, List<Collection> collections, Collection selectedCollection);

    void showComments(Article article, CommentsContext commentsContext);

    void createOpinion();

    void showArticleOptions(Article article, String trend);

    void showTextSettings();

    void takeCoverPhoto();

    void showItemPopup(FlowItem item, View imageView);

    void setLastArticleDisplayed(FlowBlockListView view, Article article);

    void setToolbarVisible(boolean visible);

    void showArticleToolsCompact(Article article, View thumbnail);

    void openArticle(Article article, ArticleBlock articleBlock);

    void shareArticle(Article article);

    void pickCoverImage();

    void openNewspaper(NewspaperInfo info, boolean smartFlow);
}
