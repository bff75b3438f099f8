package lib.app.shared.core.reading.flow.views;

import io.reactivex.functions.Predicate;
import lib.app.shared.core.domain.events.FeedPageEvent;

/** The feed pages a home feed list loads on: pages after which more follow. */
public final class FeedPageFilter implements Predicate<FeedPageEvent> {
    public static final FeedPageFilter INSTANCE = new FeedPageFilter();

    @Override
    public boolean test(FeedPageEvent event) {
        return event.hasMore;
    }
}
