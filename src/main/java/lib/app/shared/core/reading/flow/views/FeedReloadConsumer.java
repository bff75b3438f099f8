package lib.app.shared.core.reading.flow.views;

import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedView;

import io.reactivex.functions.Consumer;
import lib.app.shared.core.domain.events.FeedReloadEvent;

/** A posted FeedReloadEvent reloads the home feed that listens for it. */
public final class FeedReloadConsumer implements Consumer<FeedReloadEvent> {
    private final HomeFeedView view;

    public FeedReloadConsumer(HomeFeedView view) {
        this.view = view;
    }

    @Override
    public void accept(FeedReloadEvent event) {
        view.refreshWithCallback(null);
    }
}
