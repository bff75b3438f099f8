package app.client.shared.core.reading.flow;

import app.client.shared.core.data.events.UserEvent;
import io.reactivex.functions.Predicate;

/** The user events that change the own profile: a profile change. */
public final class ProfileEventFilter implements Predicate<UserEvent> {
    public static final ProfileEventFilter INSTANCE = new ProfileEventFilter();

    @Override
    public boolean test(UserEvent event) {
        return event.type == UserEvent.Type.ProfileChanged;
    }
}
