package app.client.shared.core.reading.flow;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

import app.client.shared.core.data.events.UserEvent;
import io.reactivex.functions.Consumer;

/** Another user's home feed: the flow fetches a new feed token and reloads the whole feed. */
public final class HomeFeedEventConsumer implements Consumer<UserEvent> {
    public final NativeSmartFlow flow;

    public HomeFeedEventConsumer(NativeSmartFlow flow) {
        this.flow = flow;
    }

    @Override
    public void accept(UserEvent event) {
        flow.showHomeFeed(null, true);
    }
}
