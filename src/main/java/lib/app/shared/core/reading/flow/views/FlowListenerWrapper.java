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
 * Hands every call on to the listener it wraps; a view overrides only the calls it handles itself.
 */
public abstract class FlowListenerWrapper implements FlowListener {
    public final FlowListener parent;

    public FlowListenerWrapper(FlowListener parent) {
        this.parent = parent;
    }

    @Override
    public void onBackPressed() {
        parent.onBackPressed();
    }

    @Override
    public void openOpinion(Opinion opinion) {
        parent.openOpinion(opinion);
    }

    @Override
    public void openMyLibrary() {
        parent.openMyLibrary();
    }

    @Override
    public void showArticleTools(Article article, View thumbnail) {
        parent.showArticleTools(article, thumbnail);
    }

    @Override
    public void openSection(FlowSection section) {
        parent.openSection(section);
    }

    @Override
    public void openSimilar(Article article) {
        parent.openSimilar(article);
    }

    @Override
    public void openTrend(String trend) {
        parent.openTrend(trend);
    }

    @Override
    public void showMenu() {
        parent.showMenu();
    }

    @Override
    public void openProfile(String profileId) {
        parent.openProfile(profileId);
    }

    @Override
    public void close() {
        parent.close();
    }

    @Override
    public void openBookmarks(String profileId, List<Collection> collections, Collection selectedCollection) {
        parent.openBookmarks(profileId, collections, selectedCollection);
    }

    @Override
    public void showComments(Article article, CommentsContext commentsContext) {
        parent.showComments(article, commentsContext);
    }

    @Override
    public void createOpinion() {
        parent.createOpinion();
    }

    @Override
    public void showArticleOptions(Article article, String trend) {
        parent.showArticleOptions(article, trend);
    }

    @Override
    public void showTextSettings() {
        parent.showTextSettings();
    }

    @Override
    public void takeCoverPhoto() {
        parent.takeCoverPhoto();
    }

    @Override
    public void showItemPopup(FlowItem item, View imageView) {
        parent.showItemPopup(item, imageView);
    }

    @Override
    public void setLastArticleDisplayed(FlowBlockListView view, Article article) {
        parent.setLastArticleDisplayed(view, article);
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        parent.setToolbarVisible(visible);
    }

    @Override
    public void showArticleToolsCompact(Article article, View thumbnail) {
        parent.showArticleToolsCompact(article, thumbnail);
    }

    @Override
    public void openArticle(Article article, ArticleBlock articleBlock) {
        parent.openArticle(article, articleBlock);
    }

    @Override
    public void shareArticle(Article article) {
        parent.shareArticle(article);
    }

    @Override
    public void pickCoverImage() {
        parent.pickCoverImage();
    }

    @Override
    public void openNewspaper(NewspaperInfo info, boolean smartFlow) {
        parent.openNewspaper(info, smartFlow);
    }
}
