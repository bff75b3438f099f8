package lib.app.shared.core.reading.flow.views;

import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedView;

import io.reactivex.functions.Consumer;
import lib.app.shared.core.domain.events.FeedPageEvent;

/** A feed page with more to follow: the home feed list loads its next page. */
public class FeedPageConsumer implements Consumer<FeedPageEvent> {
    public final HomeFeedView view;

    public FeedPageConsumer(HomeFeedView view) {
        this.view = view;
    }

    @Override
    public void accept(FeedPageEvent event) {
        if (view.adapter != null) {
            view.adapter.loadItems();
        }
    }
}
