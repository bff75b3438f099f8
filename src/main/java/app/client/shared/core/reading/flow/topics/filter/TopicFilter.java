package app.client.shared.core.reading.flow.topics.filter;

/** Narrows bookmarks to one topic: its number and its name. */
public class TopicFilter {
    public final long topicId;
    public final String name;

    public TopicFilter(long topicId, String name) {
        this.topicId = topicId;
        this.name = name;
    }
}
