/*
 * Confirms a comment deletion from a dialog. It closes the dialog, refreshes the thread view, and
 * then deletes the comment. When the network is up, it calls the DeleteComment REST endpoint; when
 * it is not, it runs an ArticleSyncRunnable action. Both paths become a Single that runs on the IO
 * scheduler. Success and failure go to handlers bound to the view and the vote request, and the
 * subscription is tied to the view's disposables.
 */
package app.comments.ui

import android.content.DialogInterface
import android.util.SparseArray
import app.article3.ArticleCommentsLoader
import app.article3.ArticleSyncRunnable
import app.article3.OkResponseCallable
import app.articles.Comment
import app.articles.CommentThread
import io.reactivex.Single
import app.books.library.CallbackAdapter
import app.comments.CommentThreadAdapter
import app.callbacks6.ResultHandler
import app.data.ReportReasons
import io.reactivex.internal.operators.completable.CompletableToSingle as CallbackSingle
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleCreate
import app.async.SdkBridge
import io.reactivex.schedulers.Schedulers
import app.ui2.NetworkUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import java.util.Locale

class CommentDeleteListener(
    private val commentsView: BaseCommentsThreadView,
    private val threadHolder: CommentThreadAdapter.VoteRequest,
) : DialogInterface.OnClickListener {
    /**
     * The which argument is not checked, so any button wired to this listener starts the deletion.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        val defaultFlag = BaseCommentsThreadView.defaultFlag
        val view = commentsView
        dialog.dismiss()
        view.postUpdate()
        val loader: ArticleCommentsLoader = view.repository
        // service and threadData are asserted non-null; if either is missing, a
        // NullPointerException is thrown after the dialog has already closed.
        val service: Service = view.service!!
        val threadData: CommentThread = view.threadData!!
        val issueId = threadData.issueId
        val articleId = threadData.articleId
        val request = threadHolder
        val comment: Comment = request.comment
        val result: Single<*>
        // Both branches produce a Single, so one subscription below serves both.
        if (NetworkUtils.isConnected()) {
            val postId = comment.postId
            val sparse: SparseArray<String> = ReportReasons.REASONS
            val locale = Locale.US
            
            // The form body lists issueId, articleId and postId in that order, matching the
            // urlencoded content type set below.
            val body = SdkBridge.concatFive("issueId=", issueId, "&articleId=", articleId, "&postId=")
                .append(postId).toString()
            val restRequest = RestRequest(service, "articlecomments/DeleteComment")
            restRequest.contentType = "application/x-www-form-urlencoded; charset=UTF-8"
            restRequest.body = body
            result = restRequest.post()
        } else {
            // Offline, the deletion runs as a Completable action. On completion it becomes a
            // Single whose value comes from OkResponseCallable, so the success handler is called
            // just as for a network reply.
            val syncRunnable = ArticleSyncRunnable(comment, service, issueId, articleId)
            val creator = io.reactivex.internal.operators.completable.CompletableFromAction(syncRunnable)
            val callable = OkResponseCallable()
            result = CallbackSingle(creator, callable, null)
        }
        val single = result.subscribeOn(Schedulers.io())
        val handler = ResultHandler(view, request)
        val adapter = CallbackAdapter(9, view)
        val observer = ConsumerSingleObserver(handler, adapter)
        single.subscribe(observer)
        // Registering the observer with the view's disposables lets the view cancel the request
        // when it clears them.
        view.disposables.add(observer)
    }
    
}
