package app.tasks;

import android.database.Cursor;

/** A comment removal queued offline: data article_id, post_id, issue_id. */
public final class RemoveCommentAction extends CommentTask {

    public RemoveCommentAction() {
    }

    public RemoveCommentAction(Cursor c) {
        super(c);
    }

    @Override
    public int getType() {
        return 10;
    }
}
