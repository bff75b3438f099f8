package app.tasks;

import android.database.Cursor;

/** A comment report queued offline: data article_id, post_id, report (the reason). */
public final class ReportPostTask extends CommentTask {

    public ReportPostTask() {
    }

    public ReportPostTask(Cursor c) {
        super(c);
    }

    @Override
    public int getType() {
        return 11;
    }
}
