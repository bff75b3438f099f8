/*
 * Turns a clicked comment-menu row into a message on the MessageHandler by switching on the row's
 * id, which carries the menu key. Share, copy, edit and report each send the comment itself under
 * their own code.
 */
package app.comments;

import android.view.View;
import android.widget.AdapterView;

import app.articles.Comment;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView.MessageHandler;

public final class CommentMenuItemListener implements AdapterView.OnItemClickListener {
    public final MessageHandler listener;
    public final Comment comment;

    public CommentMenuItemListener(MessageHandler listener, Comment comment) {
        this.listener = listener;
        this.comment = comment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // ids match the menu keys: 0 share, 1 copy, 2 edit, 3 delete, 4 report
        int index = (int) id;
        // Ids outside 0 to 4 match no case and send nothing.
        switch (index) {
            case 0:
                listener.sendMessage(listener.obtainMessage(
                        100005,
                        comment));
                break;
            case 1:
                listener.sendMessage(listener.obtainMessage(
                        100008,
                        comment));
                break;
            case 2:
                listener.sendMessage(listener.obtainMessage(
                        100004,
                        comment));
                break;
            // Delete sends a VoteRequest instead of the bare comment, with vote value 0 and
            // position + 1, under code 100002; here position is the clicked row in the popup.
            case 3:
                CommentThreadAdapter.VoteRequest request =
                        new CommentThreadAdapter.VoteRequest(comment, 0, position + 1);
                listener.sendMessage(listener.obtainMessage(
                        100002,
                        request
                ));
                break;
            case 4:
                listener.sendMessage(listener.obtainMessage(
                        100009,
                        comment));
                break;
        }
    }
}
