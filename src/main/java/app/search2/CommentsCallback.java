package app.search2;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import app.article.Article;
import app.di5.AppContainer;
import app.navigation2.Navigator2;

public final class CommentsCallback implements CommentsThreadView.CommentsThreadListener {
    public final ArticleOptionsPopup popup;

    public CommentsCallback(ArticleOptionsPopup articleOptionsPopup) {
        this.popup = articleOptionsPopup;
    }

    @Override // com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView.CommentsThreadListener
    public final void onCommentsEmpty() {
        // An empty thread the service can't comment on: the local store opens (popup's themed context).
        Navigator2 newsFeedService = AppContainer.getInstance().getNewsFeedService();
        Navigator2.openLocalStore(newsFeedService, this.popup.getTargetActivity());
    }

    @Override // com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView.CommentsThreadListener
    public final void onCommentsChanged(Article article) {
        ArticleOptionsPopup articleOptionsPopup = this.popup;
        // The action sheet gets the article's new comment count (kept in tileZoom) by its root title.
        String rootTitle = article.getRootTitle();
        articleOptionsPopup.actionSheet.onTileZoomChanged(article.tileZoom, rootTitle);
    }

    @Override // com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView.CommentsThreadListener
    public final void dismiss() {
        // Dismissal from the comments thread closes the whole popup.
        this.popup.dismiss();
    }
}
