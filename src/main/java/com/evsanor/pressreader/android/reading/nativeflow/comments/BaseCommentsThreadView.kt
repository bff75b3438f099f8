/*
 * Shows an article's comment thread and an add-comment form as two pages of a ViewFlipper, with
 * subclasses supplying the layout and the load, hide and refresh hooks. load stores the service,
 * article and source key, calls onBeforeLoad and subscribes to the comments loader on the main
 * thread. Messages posted to the inner handler go to handleThreadMessage, which starts vote and
 * share requests, shows confirmation dialogs or copies text. confirmDiscard guards leaving the
 * form while it holds unsaved input. Every event-bus and request subscription is gathered in one
 * CompositeDisposable that is disposed when the view leaves the window.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments

import app.events.ServicePair
import app.radio2.DialogClickListener
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.activity.PostedAction
import androidx.appcompat.app.AlertDialog
import app.article.Article
import app.bus.EventBus
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import app.comments.CommentThreadAdapter
import app.articles.Comment
import app.articles.CommentThread
import app.article3.ArticleCommentsLoader
import app.article3.VoteCallable
import app.callbacks4.CancelClickListener
import app.comments.ui.CommentDeleteListener
import app.comments.ui.DialogDismissListener
import commentsui.ThreadErrorConsumer
import common.ClipboardUtils
import app.di2.ComponentHolder
import app.device.AppConfig
import app.fragments.DismissClickListener
import io.reactivex.disposables.CompositeDisposable
import errors.ShareErrorConsumer
import events.CommentsEvent
import failures.LoadErrorConsumer
import helpers.ApiSettings
import helpers.PopupFactory
import java.util.Locale
import listeners.ServiceConsumer
import listeners.ThreadEventConsumer
import loading.CommentsLoadedConsumer
import app.di5.AppContainer
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.Flowable
import app.settings.viewmodel.MultiActionDialogListener
import io.reactivex.android.schedulers.AndroidSchedulers
import sharing.EmailShareConsumer
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap
import votes.VoteResultConsumer
import voting.VoteResponseHandler

abstract class BaseCommentsThreadView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Holds constants and a string lookup that need no view instance.
     */
    companion object {
        const val defaultFlag = 0

        /** The thread view's static state, read (as [defaultFlag]) when a confirm dialog is dismissed. */
        const val state = defaultFlag

        /**
         * Resolves through the application context's resources rather than this view's context;
         * the report dialog uses it for its reason labels.
         */
        @JvmStatic
        fun getString3(resId: Int): String =
            AppContainer.instance.appContext.resources.getString(resId)
    }

    /**
     * Called from this class's init block, which runs before any subclass property initializers,
     * so an implementation must not read the subclass's own fields.
     */
    abstract fun getContentView(): Int
    /**
     * Called by load after service, article and sourceKey are stored and before the comments
     * request is subscribed.
     */
    abstract fun onBeforeLoad()
    abstract fun onHidden()
    abstract fun onCommentSelected(item: CommentThreadAdapter.VoteRequest)
    abstract fun onRefresh()

    /**
     * Null means no dialog is tracked; only dismissProgress clears it.
     */
    var progressDialog: ProgressDialog? = null
    lateinit var commentsInfo: CommentThreadAdapter
    /**
     * Nullable until set elsewhere; the vote and share branches and setService dereference it with
     * !!, so they require a loaded thread, while updateHeader skips the title when it is null.
     */
    @JvmField
    var threadData: CommentThread? = null
    @JvmField
    var article: Article? = null
    var sourceKey: String? = null
    @JvmField
    var service: Service? = null
    /**
     * titleView, postButton and addCommentView are not assigned in this class; updateHeader reads
     * all three, so it must not run before they are set.
     */
    lateinit var titleView: TextView
    lateinit var postButton: TextView
    lateinit var addCommentView: AddCommentView
    /**
     * Collects the two event-bus subscriptions and every request observer. After it is disposed,
     * anything added to it is disposed at once.
     */
    @JvmField
    val disposables = CompositeDisposable()
    @JvmField
    val repository: ArticleCommentsLoader = ComponentHolder.component.commentsLoaderProvider.get()
    val settings: AppConfig = ComponentHolder.component.configProvider.get()
    /**
     * Looked up in the layout inflated just before it in init, so the inflate must come first.
     */
    val progressView: View
    lateinit var viewFlipper: ViewFlipper
    /**
     * Handler() binds to the looper of the constructing thread, so posted work and messages run on
     * the thread that built this view.
     */
    @JvmField val handler: MessageHandler
    /**
     * The right-slide pair animates going back with showPrevious; the left-slide pair animates
     * going forward with showNext.
     */
    val slideRightIn: Animation
    val slideRightOut: Animation
    val slideLeftIn: Animation
    val slideLeftOut: Animation

    init {
        LayoutInflater.from(context).inflate(getContentView(), this)
        progressView = findViewById(R.id.progressMessage)
        viewFlipper = findViewById(R.id.comments__view_switcher)
        handler = MessageHandler()
        slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in)
        slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out)
        slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in)
        slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out)
        val eventBus = EventBus.instance
        // Both event-bus streams are observed on the main thread with delayError false and the
        // library's default buffer size.
        val bufferSize = Flowable.bufferSize()
        disposables.add(
            eventBus.listen(CommentsEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread(), false, bufferSize)
                .subscribe(ThreadEventConsumer(5, this))
        )
        disposables.add(
            eventBus.listen(ServicePair::class.java)
                .observeOn(AndroidSchedulers.mainThread(), false, bufferSize)
                .subscribe(ServiceConsumer(3, this))
        )
    }
    /** Back while the add-comment form is open: the same discard check as closing it (NativeSmartFlow asks). */
    fun handleBack(): Boolean = confirmDiscard(Runnable { hideAddComment() })


    /**
     * Returns true only when a discard dialog was shown, in which case the runnable is handed to
     * its Yes button; false means the form is not showing or holds no changes, and the caller must
     * carry on itself. Example: editing a draft "Hi" with attachment A, text unchanged and
     * attachments [A], so the draft is clean and it returns false; removing A leaves 0 attachments
     * against 1, so it is dirty.
     */
    fun confirmDiscard(runnable: Runnable?): Boolean {
        if (viewFlipper.currentView is AddCommentView) {
            val commentView = viewFlipper.currentView as AddCommentView
            val editing = commentView.editing
            val atts = commentView.attachments
            val text = commentView.commentText
            val draftComment = commentView.draftComment
            val dirty: Boolean
            if (editing) {
                // Editing mode assumes a draft comment is present.
                dirty = if (draftComment!!.text != text.text.toString()) {
                    true
                } else {
                    val artifacts = draftComment.artifacts
                    // an attachment that the saved comment does not have yet
                    val isAdded = atts.any { attachment ->
                        artifacts?.none { it.id == attachment.id } ?: true
                    }
                    // Elvis binds tighter than !=, so this compares the size with (artifacts size
                    // or 0). Example: a draft with null artifacts and no attachments gives 0 != 0,
                    // which is clean.
                    isAdded || atts.size != artifacts?.size ?: 0
                }
            } else {
                // A new comment counts as dirty with any text, whitespace included, or any
                // attachment.
                dirty = text.text.toString().isNotEmpty() || atts.isNotEmpty()
            }
            if (dirty) {
                val builder = AlertDialog.Builder(
                    context,
                    R.style.Theme_Pressreader_Info_Dialog_Alert
                )
                with(builder) {
                    setTitle(R.string.confirmation)
                    setMessage(R.string.dialogs_dlg_discard_changes)
                    setNegativeButton(R.string.btn_no, DismissClickListener(1))
                    setPositiveButton(R.string.btn_yes, DialogClickListener(3, runnable))
                    show()
                }
                return true
            }
        }
        return false
    }

    /**
     * Dismisses only a dialog that is still showing, but always drops the reference, so repeated
     * calls do nothing.
     */
    fun dismissProgress() {
        progressDialog?.let {
            if (it.isShowing) {
                progressDialog?.dismiss()
            }
        }
        progressDialog = null
    }

    /**
     * Returns true for each handled code. Code 500001 shows its dialog and still falls through to
     * false, as do unknown codes. MessageHandler ignores the result.
     */
    open fun handleThreadMessage(msg: Message): Boolean {

        when (msg.what) {
            // vote for a comment
            100001 -> {
                val item = msg.obj as CommentThreadAdapter.VoteRequest
                // Queues an update on the handler before the request starts.
                postUpdate()
                val s = service
                // Needs the loaded thread for its issue id.
                val issueId = threadData!!.issueId
                // The API setting chooses between a REST call mapped through VoteResponseHandler
                // and a VoteCallable. Either path ends as a Single observed on the main thread.
                val observable = if (ApiSettings.useRestApi()) {
                    val postId = item.comment.postId
                    val request = RestRequest(s, "articlecomments/VoteForPost")
                    request.addQueryParameter("issueId", issueId)
                    request.addQueryParameter("postId", postId)
                    request.addQueryParameter("vote", item.voteValue.toString())
                    val requestSingle = request.execute()
                    val responseHandler = VoteResponseHandler(1, item)
                    val mapper = io.reactivex.functions.Function<Any?, Any?> { responseHandler(it) }
                    SingleMap(requestSingle, mapper)
                } else {
                    // Only this path requires a non-null service.
                    val callable = VoteCallable(issueId, item, s!!)
                    SingleFromCallable(callable)
                }

                val single = observable.observeOn(AndroidSchedulers.mainThread())
                val observer = ConsumerSingleObserver(
                    VoteResultConsumer(this, item),
                    ThreadErrorConsumer(0, this)
                )
                single.subscribe(observer)
                // Keeping the observer lets detaching the view cancel a pending vote.
                disposables.add(observer)
                return true
            }
            // delete a comment
            100002 -> {
                // Nothing is sent here; deletion is left to the listener on the Yes button.
                val item = msg.obj as CommentThreadAdapter.VoteRequest

                val builder = AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
                with(builder) {
                    setTitle(R.string.confirmation)
                    setMessage(R.string.dialogs_dlg_confirm_delete_comment)
                    setNegativeButton(R.string.btn_no, CancelClickListener())
                    setPositiveButton(R.string.btn_yes, CommentDeleteListener(this@BaseCommentsThreadView, item))
                    show()
                }
                return true
            }
            // share a comment by e-mail
            100005 -> {
                val item = msg.obj as Comment
                postUpdate()
                val service = service
                // Asks the server whether this comment may be shared by e-mail, identified by
                // article, comment key and author id; the reply goes to EmailShareConsumer and
                // failures go to ShareErrorConsumer.
                val articleId = threadData!!.articleId
                val commentKey = item.commentKey
                val userId = item.userId
                val request = RestRequest(service, "sharing/CheckAccessForEmailSharing")
                request.addQueryParameter("articleId", articleId)
                request.addQueryParameter("contentType", "article")
                request.addQueryParameter("commentKey", commentKey)
                request.addQueryParameter("commentAuthorId", userId.toString())
                request.addQueryParameter("useContentProxy", "true")

                val call = request.execute().observeOn(AndroidSchedulers.mainThread())
                val observer = ConsumerSingleObserver(
                    EmailShareConsumer(this, item),
                    ShareErrorConsumer(2, this)
                )
                call.subscribe(observer)
                disposables.add(observer)
                return true
            }
            // copy the comment's text
            100008 -> {
                val item = msg.obj as Comment
                // Uses the application context with an empty clip label.
                val ctx = AppContainer.instance.appContext
                ClipboardUtils.copyText(
                    ctx,
                    "",
                    item.text,
                    ctx.getString(R.string.copied_to_clipboard)
                )
                return true
            }
            // report a comment
            100009 -> {
                val builder = AlertDialog.Builder(context)
                val item = msg.obj as Comment
                builder.setTitle(R.string.report_reason)
                val items = arrayOf<CharSequence>(
                    BaseCommentsThreadView.getString3(R.string.report_spam),
                    BaseCommentsThreadView.getString3(R.string.report_unlawful),
                    BaseCommentsThreadView.getString3(R.string.report_harassment),
                    BaseCommentsThreadView.getString3(R.string.report_indecent),
                    BaseCommentsThreadView.getString3(R.string.report_irrelevant)
                )
                builder.setNegativeButton(R.string.btn_cancel, DialogDismissListener())
                // setItems passes the tapped position to the listener, so reordering the reason
                // array changes what each position means.
                builder.setItems(items, MultiActionDialogListener(1, this, item))
                builder.create().show()
                return true
            }
            // Code 200004 queues an update and code 200005 only dismisses the progress dialog.
            200004 -> {
                postUpdate()
                return true
            }
            200005 -> {
                dismissProgress()
                return true
            }
            // error while loading
            500001 -> {
                // After the error dialog is shown, this case falls through to return false.
                val e_ = msg.obj as Exception
                PopupFactory.createErrorDialog(
                    context,
                    context.getString(R.string.error_dialog_title),
                    e_.message
                ).show()
            }
        }

        return false
    }

    /**
     * A comment request that failed (CallbackAdapter kind 9, after the error is logged): the progress
     * goes and the thread's error dialog tells the user the server could not be reached.
     */
    fun showLoadingError() {
        dismissProgress()
        PopupFactory.createErrorDialog(
            context,
            context.getString(R.string.error_dialog_title),
            context.getString(R.string.error_contacting_server)
        ).show()
    }

    /**
     * Posting rather than running directly defers the update until the handler's looper reaches
     * it, after the current message finishes.
     */
    fun postUpdate() {
        handler.post(PostedAction(9, this))
    }

    /**
     * Article and service must be non-null, or the !! throws before any subscription is made.
     * Fields are stored first so onBeforeLoad and the consumers can read them. Each call adds a
     * new observer without cancelling an earlier load.
     */
    fun load(service: Service?, article: Article?, sourceKey: String?) {
        this.service = service
        this.article = article
        this.sourceKey = sourceKey
        onBeforeLoad()
        val single = ArticleCommentsLoader.loadComments(article!!, service!!)
            .observeOn(AndroidSchedulers.mainThread())
        val observer = ConsumerSingleObserver(
            CommentsLoadedConsumer(7, this),
            LoadErrorConsumer(28, this)
        )
        single.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Moves forward to the next flipper page with the left-slide animation, then refreshes the
     * header so it matches the new current view.
     */
    fun commentAdded() {
        viewFlipper.setInAnimation(slideLeftIn)
        viewFlipper.setOutAnimation(slideLeftOut)
        viewFlipper.showNext()
        updateHeader()
    }

    /**
     * Moves back to the previous page with the right-slide animation, then refreshes the header.
     * handleBack and the Yes button of the discard dialog route here.
     */
    fun hideAddComment() {
        viewFlipper.setInAnimation(slideRightIn)
        viewFlipper.setOutAnimation(slideRightOut)
        viewFlipper.showPrevious()
        updateHeader()
    }

    /**
     * Example: with the form showing and empty text, the post button is disabled. On the thread
     * page with 12 posts, the title is article_comments formatted with 12 and the button is
     * enabled.
     */
    fun updateHeader() {
        val resources = AppContainer.instance.appContext.resources
        if (viewFlipper.currentView is AddCommentView) {
            titleView.setText(R.string.new_comment)
            postButton.text = resources.getString(R.string.comment_post).uppercase(Locale.getDefault())
            // TextUtils.isEmpty treats whitespace as content, so a single space enables posting.
            postButton.isEnabled = !TextUtils.isEmpty(addCommentView.commentText.text.toString())
        } else {
            if (threadData != null) {
                titleView.text = resources.getString(
                    R.string.article_comments,
                    threadData!!.postsCount
                )
            }
            postButton.text = resources.getString(R.string.new_comment).uppercase(Locale.getDefault())
            postButton.isEnabled = true
        }
    }

    /**
     * Disposal cancels pending requests and also the event-bus subscriptions made in init. Those
     * are not recreated, so a view that is re-attached no longer receives bus events.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.dispose()
    }

    /**
     * Requires threadData to be loaded, since the service is also pushed into it.
     */
    open fun setService(service: Service?) {
        this.service = service
        threadData!!.service = service
    }

    /**
     * Sends every message to handleThreadMessage and ignores its result. The base
     * Handler.handleMessage called afterwards does nothing.
     */
    inner class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            handleThreadMessage(msg)
            super.handleMessage(msg)
        }
    }
}
