/*
 * A full-screen comment thread for one article: a RecyclerView of comments, with a flipper that
 * switches to the AddCommentView form. onBeforeLoad connects the form's messages to this view's
 * handler, and onRefresh gives the form the thread, fills the list and scrolls to a requested
 * comment. Messages from rows and the form go through handleThreadMessage, after the base class
 * has had the first chance to handle them. listener is used without a null check, so it must be
 * set before messages or back presses arrive; detaching clears it along with the subscriptions.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import io.reactivex.Single;


import com.braze.ui.inappmessage.SearchAndCommentClickListener;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import app.articles.Comment;
import app.articles.CommentThread;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import app.data.VoteRequests;

import app.comments.CommentThreadAdapter;

import app.di5.AppContainer;

import listeners.ResultConsumer;

import app.articles4.ServiceUtils;

import app.comments.ui.CommentsCallback;

import publications.hub.CallbackAdapter;

public class CommentsThreadView extends BaseCommentsThreadView {

    public static final int defaultCode = 0;
    public final RecyclerViewEx commentsList;
    public final View backButton;
    /**
     * Set to null in onDetachedFromWindow.
     */
    public CommentsThreadListener listener;
    /** The post id of the comment the list scrolls to once the thread is shown (null: the top). */
    public String scrollToCommentId;
    /**
     * When the form is showing (any child past 0) it is hidden; otherwise the whole thread is
     * dismissed through listener.
     */
    public final Runnable backHandler = new Runnable() {

        @Override
        public void run() {
            if (viewFlipper.getDisplayedChild() > 0) {
                hideAddComment();
                // Checked again after hideAddComment, so the keyboard is closed only once the list
                // child is actually showing.
                if (viewFlipper.getDisplayedChild() == 0) {
                    final InputMethodManager inputMethodManager = (InputMethodManager) AppContainer.getInstance().appContext.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(commentsList.getWindowToken(), 0);
                }
                return;
            }
            listener.dismiss();
        }
    };

    public CommentsThreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(R.id.content);
        commentsList = findViewById(R.id.scroll_container);
        commentsList.setLayoutManager(new LinearLayoutManager(context));
        titleView = findViewById(R.id.toolbar_title);
        addCommentView = findViewById(R.id.add_comment_view);
        postButton = findViewById(R.id.add_comment);
        postButton.setOnClickListener(new SearchAndCommentClickListener(9, this));
        backButton = findViewById(R.id.dialog_back);
        backButton.setOnClickListener(new CallbackAdapter(8, this));
        updateHeader();
    }

    @Override
    public int getContentView() {
        return R.layout.article_comments_layout;
    }

    @Override
    public void setService(Service service) {
        // Keeps the adapter's service the same as the view's service.
        super.setService(service);
        commentsInfo.service = service;
    }

    @Override
    public final void onCommentSelected(CommentThreadAdapter.VoteRequest pair) {
        final RecyclerViewEx.Adapter adapter = commentsList.getAdapter();
        int position = pair.position;
        if(adapter!=null) {
            if (position >= 0 && adapter.getItemCount() > position) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public final boolean handleThreadMessage(Message msg) {
        // If the base class handles the message, it is not also handled by the cases below.
        if (super.handleThreadMessage(msg)) {
            return true;
        }
        switch (msg.what) {
            case 100000: {
                // arg1 holds the vote, which is sent for the article through the active service;
                // results come back on the main thread.
                int vote = msg.arg1;
                postUpdate();
                Single request = VoteRequests.voteRequest(AppContainer.getInstance()
                        .getCoreServiceManager().getActiveService(), threadData.articleId, vote)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                request.subscribe(new ConsumerSingleObserver<>(new ResultConsumer(3, this), new CommentsCallback(0, this)));
            }
            break;

            // A reply: the form gets parent as its draft with editing false, so submitComment
            // sends PostComment with parentPostId set to the parent's postId.
            case 100003: {
                Comment parent = (Comment) msg.obj;
                addCommentView.resetComposer(parent);
                commentAdded();
            }
            break;

            // An edit: bindComment loads the comment with editing true, so submitComment sends
            // EditComment.
            case 100004: {
                final Comment comment = (Comment) msg.obj;
                addCommentView.bindComment(comment);
                commentAdded();
            }
            break;

            // 200002 and 200003 come from the form's text watcher when its text becomes non-empty
            // or empty.
            case 200002: {
                postButton.setEnabled(true);
            }
            break;

            case 200003: {
                postButton.setEnabled(false);
            }
            break;

            // Shows the list again and copies the thread's postsCount into article.tileZoom before
            // passing the article to listener. This relies on onRefresh having already set the
            // adapter.
            case 200001: {
                backButton.setVisibility(VISIBLE);
                hideAddComment();
                commentsList.getAdapter().notifyDataSetChanged();
                article.tileZoom = threadData.postsCount;
                listener.onCommentsChanged(article);
            }
            break;

            default:
                break;
        }
        return false;
    }

    @Override
    public final void onRefresh() {
        addCommentView.setCommentsThread(threadData);
        // For an empty thread: if ServiceUtils.isServiceIdle(service) is false, listener is told
        // the thread is empty; if true, the form opens for a new top-level comment. In both cases
        // the back button is hidden.
        if (threadData.rootPosts.size() == 0) {
            if (!ServiceUtils.isServiceIdle(service)) {
                listener.onCommentsEmpty();
            }
            else {
                addCommentView.resetComposer(null);
                commentAdded();
            }
            backButton.setVisibility(GONE);
        }
        updateHeader();
        commentsList.setVisibility(VISIBLE);
        commentsList.setAdapter(commentsInfo);
        // Index of the requested comment plus one, or 0 when it is not found
        final CommentThread thread = threadData;
        // Only root posts are searched. For example, a match at index 2 scrolls to position 3, and
        // a null or unmatched id scrolls to 0.
        int position = -1;
        if (scrollToCommentId != null) {
            for (int index = 0; index < thread.rootPosts.size(); index++) {
                if (scrollToCommentId.equals(thread.rootPosts.get(index).getPostId())) {
                    position = index;
                    break;
                }
            }
        }
        commentsList.scrollToPosition(position + 1);
    }

    @Override
    public final void onBeforeLoad() {
        // Gives the form this view's handler, so its text and send messages reach
        // handleThreadMessage.
        addCommentView.handler = handler;
    }

    @Override
    public final void onHidden() {
        commentsList.getAdapter().notifyDataSetChanged();
        listener.onCommentsChanged(article);
        updateHeader();
    }

    public void setListener(CommentsThreadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Both listeners are cleared and the subscriptions dropped before the view is detached.
        listener = null;
        if (commentsInfo != null)
            commentsInfo.listener = null;
        disposables.clear();
        super.onDetachedFromWindow();
    }

    public interface CommentsThreadListener {

        void onCommentsChanged(app.article.Article article);

        void dismiss();

        void onCommentsEmpty();
    }
}
