package lib.app.shared.core.domain.events;

/** Posted when a page of a feed arrived: the feed's name and whether more pages follow. */
public class FeedPageEvent {
    public final String feedName;
    public final boolean hasMore;

    public FeedPageEvent(String feedName, boolean hasMore) {
        this.feedName = feedName;
        this.hasMore = hasMore;
    }
}
