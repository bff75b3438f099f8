/*
 * Rx callback whose kind code picks the job. As a Consumer, kind 4 merges a fetched comment thread
 * into an AddCommentView, and kind 5 binds one root comment into a RawCommentsThreadView. As a
 * Function, it adds a list of items to a FeedProvider. target must be of the type the chosen path
 * casts it to. Other kinds make accept do nothing, and apply ignores kind.
 */
package app.feed4;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;

import app.articles.Comment;
import app.articles.CommentThread;
import app.comments.CommentThreadAdapter;
import io.reactivex.functions.Function;

public final class CallbackAdapter2 implements Function, io.reactivex.functions.Consumer {
    public final int kind;
    public final Object target;

    public CallbackAdapter2(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            // The view's handler gets message 200005 before the thread is changed and 200001
            // after, so whatever listens there sees both the start and the end of the update.
            case 4:
                CommentThread commentThread = (CommentThread) obj;
                AddCommentView addCommentView = (AddCommentView) this.target;
                addCommentView.handler.sendEmptyMessage(200005);
                CommentThread commentThread2 = addCommentView.commentsThread;
                commentThread2.service = commentThread.service;
                String str = commentThread2.articleId;
                // Article id, title and issue id come from the fetched thread only when the local
                // copy has none, so values already set on the view are kept.
                if (TextUtils.isEmpty(str)) {
                    commentThread2.articleId = commentThread.articleId;
                }
                if (TextUtils.isEmpty(commentThread2.articleTitle)) {
                    commentThread2.articleTitle = commentThread.articleTitle;
                }
                if (TextUtils.isEmpty(commentThread2.issueId)) {
                    commentThread2.issueId = commentThread.issueId;
                }
                // Vote counts, the current vote, the post count and both post collections are
                // always overwritten with the fetched values.
                commentThread2.likeVotes = commentThread.likeVotes;
                commentThread2.hateVotes = commentThread.hateVotes;
                commentThread2.currentVote = commentThread.currentVote;
                commentThread2.postsCount = commentThread.postsCount;
                commentThread2.postsById = commentThread.postsById;
                commentThread2.rootPosts = commentThread.rootPosts;
                addCommentView.handler.sendEmptyMessage(200001);
                break;
            case 5:
                Pair pair = (Pair) obj;
                int i = RawCommentsThreadView.defaultCode;
                RawCommentsThreadView rawCommentsThreadView = (RawCommentsThreadView) this.target;
                // The pair holds the root-post index first and the view holder second.
                int iIntValue = ((Integer) pair.first).intValue();
                CommentThreadAdapter.BaseCommentViewHolder baseCommentViewHolder = (CommentThreadAdapter.BaseCommentViewHolder) pair.second;
                Comment comment = null;
                CommentThread commentThread3 = rawCommentsThreadView.threadData;
                // An index at or past the end of rootPosts leaves comment null, so the holder is
                // not bound; for example, index 3 with 3 root posts skips bind.
                if (iIntValue < commentThread3.rootPosts.size()) {
                    comment = commentThread3.rootPosts.get(iIntValue);
                }
                if (comment != null) {
                    baseCommentViewHolder.bind(iIntValue, comment, rawCommentsThreadView.handler, rawCommentsThreadView.service2);
                }
                // The holder's view is added to the list whether or not it was bound.
                View view = ((CommentThreadAdapter.BaseCommentViewHolder) pair.second).itemView;
                rawCommentsThreadView.commentsList.addView(view);
                break;
        }
    }

    @Override
    public Object apply(Object obj) {
        // Passes the list on unchanged after the FeedProvider has added it, so this can sit inside
        // a map step of a stream.
        List list = (List) obj;
        ((FeedProvider) this.target).addItems(list);
        return list;
    }

}
