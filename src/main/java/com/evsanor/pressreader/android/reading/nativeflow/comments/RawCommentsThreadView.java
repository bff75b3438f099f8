/*
 * An inline version of the comment thread that adds rows to a LinearLayout and passes all form
 * work to listener, which is cast to AddCommentController. Reply and edit messages open that
 * controller's form, and 200001 rebuilds the list, stores the post count and closes the
 * controller's details view. refreshComments clears the list, then builds rows on a computation
 * thread and adds them on the main thread. Only the latest build is kept in commentsLoad and
 * disposables4. releaseResources drops the subscriptions, the adapter listener and the avatar
 * image.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.puzzles.ActionClickListener;

import io.reactivex.Observable;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.AddCommentController;
import com.evsanor.pressreader.android.view.AvatarView;

import io.reactivex.disposables.CompositeDisposable;

import app.articles.Comment;

import io.reactivex.internal.operators.observable.ObservableCreate;

import app.feed4.CallbackAdapter2;
import app.feed4.ActionHandler;

import app.comments.CommentThreadAdapter;

import app.thumbnail.GlideAppModule;

public class RawCommentsThreadView extends BaseCommentsThreadView {

    public static final int defaultCode = 0;
    /**
     * Cast to AddCommentController when handling messages, on back and in onHidden, so those paths
     * need an AddCommentController here.
     */
    public final RawCommentsListener listener;
    /**
     * May be null; in that case the avatar is not bound. It is also passed when a row is re-bound.
     */
    public final Service service2;
    public final AvatarView avatarView;

    /**
     * Disposed, not just cleared, in releaseResources, so any observer added later is disposed
     * right away.
     */
    public final CompositeDisposable disposables4;
    /**
     * Removing this from disposables4 also disposes it, so an earlier load is stopped before a new
     * one starts.
     */
    private io.reactivex.disposables.Disposable commentsLoad;
    // What an add-comment flow puts on the thread (AddCommentController.showAddComment): the flow's
    // switcher and title, the thread its form posts to, and the handler the form reports to.
    public android.widget.ViewFlipper viewSwitcher;
    public TextView toolbarTitle;
    public app.articles.CommentThread commentsThread;
    public final BaseCommentsThreadView.MessageHandler commentListener = handler;
    /**
     * When the form is showing, it is hidden; otherwise the controller's details view is closed.
     */
    public final Runnable backHandler = new Runnable() {

        @Override
        public void run() {
            if (viewFlipper.getDisplayedChild() > 0) {
                RawCommentsThreadView.this.hideAddComment();
                return;
            }
            ((AddCommentController) listener).detailsView.close();
        }
    };
    public final TextView titleView2;
    public final LinearLayout commentsList;

    public RawCommentsThreadView(Context context, AttributeSet attrs, RawCommentsListener listener, Service service) {
        super(context, attrs);
        disposables4 = new CompositeDisposable();
        this.listener = listener;
        this.avatarView = findViewById(R.id.avatar);
        this.service2 = service;
        titleView2 = findViewById(R.id.raw_comments_title);
        commentsList = findViewById(R.id.comments_list);
        if (service != null) {
            // Shows primaryTitle, or fallbackTitle when primaryTitle is empty.
            avatarView.bind(TextUtils.isEmpty(service.primaryTitle) ?
                    service.fallbackTitle :
                    service.primaryTitle, service.reserved);
        }
        findViewById(R.id.write_comment).setOnClickListener(new ActionClickListener(8, this));
    }

    @Override
    public int getContentView() {
        return R.layout.article_comments_layout_raw;
    }

    @Override
    public final void onCommentSelected(CommentThreadAdapter.VoteRequest pair) {
        // pair.position is one higher than the rootPosts index. For example, position 3 re-binds
        // rootPosts[2] and replaces child 2 with a newly created row.
        int position = pair.position - 1;
        final CommentThreadAdapter.CommentViewHolder holder =
                (CommentThreadAdapter.CommentViewHolder) commentsInfo.onCreateViewHolder(commentsList,
                        0);
        final Comment comment = position < threadData.rootPosts.size() ?
                threadData.rootPosts.get(position) :
                null;
        if (comment != null) {
            holder.bind(position, comment, handler, service2);
        }
        commentsList.removeViewAt(position);
        commentsList.addView(holder.itemView, position);
    }

    @Override
    public final boolean handleThreadMessage(Message msg) {
        if (super.handleThreadMessage(msg)) {
            return true;
        }
        switch (msg.what) {
            // Replies (100003) and edits (100004) are passed to the controller with the same code
            // as their action.
            case 100003: {
                Comment parent = (Comment) msg.obj;
                ((AddCommentController) listener).showAddComment(parent, 100003);
            }
            break;

            case 100004: {
                final Comment comment = (Comment) msg.obj;
                ((AddCommentController) listener).showAddComment(comment, 100004);
            }
            break;

            case 200002: {
                postButton.setEnabled(true);
            }
            break;

            case 200003: {
                postButton.setEnabled(false);
            }
            break;

            case 200001: {
                // Rebuilds the list, copies postsCount into article.tileZoom, then closes the
                // details view.
                onRefresh();
                article.tileZoom = threadData.postsCount;
                ((AddCommentController) listener).detailsView.close();
            }
            break;

            default:
                break;
        }
        return false;
    }

    @Override
    public final void onRefresh() {
        ((LinearLayout) findViewById(R.id.comments_view)).setVisibility(VISIBLE);
        refreshComments();
    }

    @Override
    public final void onBeforeLoad() {
    }

    @Override
    public final void onHidden() {
        refreshComments();
        ((AddCommentController) listener).detailsView.close();
    }

    public final void releaseResources() {
        // Clears the adapter's listener, then this view's subscriptions. Disposing disposables4
        // stops any comment load still running, and the avatar's Glide request is released last.
        if(commentsInfo!=null)
            commentsInfo.listener = null;
        disposables.clear();
        disposables4.dispose();
        GlideAppModule.clearGlideOnView(getContext(), avatarView);
    }

    public final void refreshComments() {
        int count = threadData.postsCount;
        // The title is shown only when there is at least one post; for example, count 0 hides it.
        titleView2.setVisibility(count > 0 ? VISIBLE : GONE);
        titleView2.setText(getResources().getString(R.string.article_comments, count));
        if (commentsLoad != null) {
            disposables4.remove(commentsLoad);
        }
        commentsList.removeAllViews();
        // The rows are produced by ActionHandler(10, this) on a computation thread and handled by
        // CallbackAdapter2(5, this) on the main thread. Errors go to ErrorLogConsumer, and
        // completion does nothing.
        Observable commentsSource = new ObservableCreate<>(new ActionHandler(10, this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.internal.observers.LambdaObserver observer = new io.reactivex.internal.observers.LambdaObserver<>(new CallbackAdapter2(5, this), new com.facebook.appevents.ErrorLogConsumer(3),
                io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
        commentsSource.subscribe(observer);
        disposables4.add(observer);
        commentsLoad = observer;
    }

    public interface RawCommentsListener {
        /** Opens the add-comment form: blank for a null comment, else a reply (100004) or an edit (100003). */
        void showAddComment(Comment comment, int action);
    }
}
