package app.client.shared.core.data.tracking.events;

/** The feed a tracked action started from. */
public enum FeedSource {
    ForYou
}
