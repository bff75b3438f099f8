package app.client.shared.core.reading.flow.comments;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import failures.LoadErrorConsumer;
import io.reactivex.functions.Consumer;

/** A comments thread that failed to load: the thread view shows the failure as its own load does. */
public class CommentsErrorConsumer implements Consumer<Throwable> {
    public final BaseCommentsThreadView view;

    public CommentsErrorConsumer(BaseCommentsThreadView view) {
        this.view = view;
    }

    @Override
    public void accept(Throwable error) throws Exception {
        new LoadErrorConsumer(28, view).accept(error);
    }
}
