package listeners;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import app.articles.CommentThread;

/**
 * The answer to a vote on a comments thread's article (kind 3, CommentsThreadView's vote message): the vote result
 * as social/vote reports it (the own vote, the up count, the down count) goes on the shown thread, and the thread
 * view is redrawn.
 */
public final class ResultConsumer implements io.reactivex.functions.Consumer<Object> {
    public final int kind;
    public final Object target;

    public ResultConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        CommentsThreadView view = (CommentsThreadView) target;
        int[] votes = (int[]) value;
        CommentThread thread = view.threadData;
        if (thread != null && votes.length >= 3) {
            thread.currentVote = votes[0];
            thread.likeVotes = votes[1];
            thread.hateVotes = votes[2];
        }
        view.postUpdate();
    }
}
