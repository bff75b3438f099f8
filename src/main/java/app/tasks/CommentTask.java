package app.tasks;

import android.database.Cursor;

import com.google.gson.JsonParser;

/**
 * Base of the queued comment actions: the post they act on (the action_on_item column) and their
 * data, read back from a stored row as the other offline actions are.
 */
public abstract class CommentTask extends OfflineTask {
    public String url;

    public CommentTask() {
    }

    public CommentTask(Cursor c) {
        createdAt = c.getLong(c.getColumnIndex("action_id"));
        url = c.getString(c.getColumnIndex("action_on_item"));
        payload = JsonParser.parseString(c.getString(c.getColumnIndex("action_data"))).getAsJsonObject();
    }

    @Override
    public String getUrl() {
        return url;
    }
}
