package app.client.shared.core.reading.flow.views;

import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedView;

import io.reactivex.functions.Consumer;

/** A new home feed token loads the feed it names into the home feed view on top. */
public final class HomeFeedTokenConsumer implements Consumer<String> {
    private final HomeFeedView view;

    public HomeFeedTokenConsumer(HomeFeedView view) {
        this.view = view;
    }

    @Override
    public void accept(String token) {
        view.loadFeed(token);
    }
}
