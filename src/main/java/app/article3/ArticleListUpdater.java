/*
 * Applies a posted or edited comment to a CommentThread when called, and returns that same thread.
 * In reset mode it only overwrites the parent's text and artifacts. Otherwise it builds a new
 * Comment and files it in postsById under its post id or comment id. It then links the comment as
 * a root post or as a reply, and increments postsCount.
 */
package app.article3;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;

import app.articles.Comment;
import app.articles.CommentThread;

import profile.UserProfile;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ArticleListUpdater implements Callable {

    public final boolean reset;
    public final Comment parent;
    public final String key;
    public final ArrayList items;
    public final CommentThread store;
    public final Long timestamp;

    public ArticleListUpdater(boolean z, Comment comment, String str, ArrayList arrayList, CommentThread thread, Long l) {
        this.reset = z;
        this.parent = comment;
        this.key = str;
        this.items = arrayList;
        this.store = thread;
        this.timestamp = l;
    }

    @Override
    public final Object call() {
        ArrayList items = this.items;
        boolean reset = this.reset;
        Comment parent = this.parent;
        String key = this.key;
        CommentThread store = this.store;
        // Reset leaves postsById, rootPosts and postsCount untouched; with a null parent it
        // changes nothing at all.
        if (reset) {
            if (parent != null) {
                parent.text = key;
                parent.artifacts = items;
            }
            return store;
        }
        Comment comment = new Comment();
        comment.parent = parent;
        comment.text = key;
        comment.artifacts = items;
        Service n = store.service;

        String mCurrentUserEmail = store.currentUserName;
        UserInfo h = n.userInfo;
        // The display name is the userInfo nickname when userInfo is set, and otherwise the
        // service's user name.
        comment.author = new UserProfile(h != null ? h.nickname : n.getUserName(), mCurrentUserEmail);
        comment.userId = n.modifiedTime;
        comment.timestamp = -1L;
        comment.setCommentId(timestamp);
        // An empty or null postId falls back to the comment id set from timestamp just above, so
        // setCommentId must run first.
        String str2 = !TextUtils.isEmpty(comment.postId) ? comment.postId : String.valueOf(comment.getCommentId());
        if (parent != null) {
            // A later comment with the same key replaces the earlier one in postsById.
            store.postsById.put(str2, comment);
            parent.addReply(comment);
            // rootPosts is rebuilt from scratch: each post in postsById that is not already in the
            // new list is passed to addPostTree.
            store.rootPosts = new ArrayList(store.postsById.size());
            for (Comment post : store.postsById.values()) {
                if (!store.rootPosts.contains(post)) {
                    store.addPostTree(post);
                }
            }
        } else {
            store.rootPosts.add(comment);
            store.postsById.put(str2, comment);
        }
        store.postsCount++;
        return store;
    }
}
