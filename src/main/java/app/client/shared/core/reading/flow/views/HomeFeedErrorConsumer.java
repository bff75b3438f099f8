package app.client.shared.core.reading.flow.views;

import io.reactivex.functions.Consumer;

/** A failed home feed token request leaves the feed as it is; the failure is printed. */
public final class HomeFeedErrorConsumer implements Consumer<Throwable> {
    public static final HomeFeedErrorConsumer INSTANCE = new HomeFeedErrorConsumer();

    private HomeFeedErrorConsumer() {
    }

    @Override
    public void accept(Throwable error) {
        error.printStackTrace();
    }
}
