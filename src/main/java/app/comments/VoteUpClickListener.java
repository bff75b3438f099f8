/*
 * Sends an up-vote request for one comment row to the MessageHandler under code 100001.
 */
package app.comments;

import android.view.View;

import app.articles.Comment;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView.MessageHandler;

public final class VoteUpClickListener implements View.OnClickListener {
    public final Comment comment;
    public final MessageHandler listener;
    public final int position;

    public VoteUpClickListener(Comment comment, MessageHandler listener, int position) {
        this.comment = comment;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A click while the comment's current vote is already 1 sends nothing; position + 1 turns
        // the rootPosts index into the adapter position after the header.
        if (comment.currentVote != 1) {
            CommentThreadAdapter.VoteRequest request =
                    new CommentThreadAdapter.VoteRequest(comment, 1, position + 1);
            // vote request
            listener.sendMessage(
                    listener.obtainMessage(100001, request));
        }
    }
}
