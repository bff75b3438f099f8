package app.comments2

import app.article.Article
import app.di5.AppContainer
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView

/**
 * The comments dialog's listener on its thread view: closing the thread closes the dialog, an
 * empty thread the service can't comment on opens the local store, and a changed thread's article
 * (with its new comment count) becomes the dialog's article.
 */
class ArticleScrollEvent(private val fragment: CommentsThreadFragment) : CommentsThreadView.CommentsThreadListener {
    override fun onCommentsChanged(article: Article) {
        fragment.article = article
    }

    override fun dismiss() {
        fragment.dismissWithCancel()
    }

    override fun onCommentsEmpty() {
        AppContainer.getInstance().newsFeedService.openLocalStore(fragment.activity)
    }
}
