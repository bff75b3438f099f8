package app.client.shared.core.reading.flow;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import lib.app.shared.core.domain.model.Article;

/**
 * The comments thread shown in a popup: a change of the thread updates the article in the flow,
 * and the thread's close dismisses the popup. An empty thread stays open for the first comment.
 */
public class CommentsPopupListener implements CommentsThreadView.CommentsThreadListener {
    public final ArticlePopupWindow popup;

    public CommentsPopupListener(ArticlePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onCommentsChanged(app.article.Article article) {
        if (popup.callback != null && article != null) {
            popup.callback.onArticleUpdated(popup.article != null ? popup.article : Article.from(article));
        }
    }

    @Override
    public void dismiss() {
        popup.dismiss();
    }

    @Override
    public void onCommentsEmpty() {
    }
}
