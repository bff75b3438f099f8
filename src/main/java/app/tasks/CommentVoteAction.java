package app.tasks;

import android.database.Cursor;

/** A vote on a comment, queued offline: data issue_id, post_id, vote. */
public final class CommentVoteAction extends CommentTask {

    public CommentVoteAction() {
    }

    public CommentVoteAction(Cursor c) {
        super(c);
    }

    @Override
    public int getType() {
        return 9;
    }
}
