package app.client.shared.core.reading.flow.comments;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import app.client.shared.core.reading.flow.model.CommentsContext;
import app.feed4.CallbackAdapter;
import io.reactivex.functions.Consumer;

/**
 * A loaded comments thread goes to the thread view as its own load hands it on (the view keeps
 * the thread and redraws); commentsContext is where in the thread it was opened.
 */
public class CommentsLoadedConsumer implements Consumer<Object> {
    public final BaseCommentsThreadView view;
    public final CommentsContext commentsContext;

    public CommentsLoadedConsumer(BaseCommentsThreadView view, CommentsContext commentsContext) {
        this.view = view;
        this.commentsContext = commentsContext;
    }

    @Override
    public void accept(Object thread) {
        new CallbackAdapter(7, view).accept(thread);
    }
}
