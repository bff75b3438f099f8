package app.client.shared.core.reading.flow;

import app.client.shared.core.data.events.UserEvent;
import io.reactivex.functions.Predicate;

/** The user events that change the home feed: signing in or out. */
public final class HomeFeedEventFilter implements Predicate<UserEvent> {
    public static final HomeFeedEventFilter INSTANCE = new HomeFeedEventFilter();

    @Override
    public boolean test(UserEvent event) {
        return event.type == UserEvent.Type.SignedIn || event.type == UserEvent.Type.SignedOut;
    }
}
