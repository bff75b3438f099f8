package app.search2;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import app.article.Article;
import app.di5.AppContainer;
import newsfeed.NewsFeedService;

public final class CommentsCallback implements CommentsThreadView.CommentsThreadListener {
    public final ArticleOptionsPopup popup;

    public CommentsCallback(ArticleOptionsPopup articleOptionsPopup) {
        this.popup = articleOptionsPopup;
    }

    @Override // com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView.CommentsThreadListener
    public final void onLocalStoreClicked() {
        // The local store opens with the popup's themed context.
        NewsFeedService newsFeedService = AppContainer.getInstance().getNewsFeedService();
        NewsFeedService.openLocalStore(newsFeedService, this.popup.getTargetActivity());
    }

    @Override // com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView.CommentsThreadListener
    public final void onArticleClicked(Article article) {
        ArticleOptionsPopup articleOptionsPopup = this.popup;
        // Opens the clicked article through the action sheet, using its tileZoom and root title.
        String rootTitle = article.getRootTitle();
        articleOptionsPopup.actionSheet.openArticle(article.tileZoom, rootTitle);
    }

    @Override // com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView.CommentsThreadListener
    public final void dismiss() {
        // Dismissal from the comments thread closes the whole popup.
        this.popup.dismiss();
    }
}
