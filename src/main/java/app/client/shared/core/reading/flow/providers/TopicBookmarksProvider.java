package app.client.shared.core.reading.flow.providers;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.client.shared.core.reading.flow.topics.filter.TopicFilter;
import app.feed4.CollectionFeed;

/**
 * The bookmarks of the signed-in user on one topic: the collection keyed by the topic's number,
 * loaded through the app's collection feed; the toolbar shows the topic's name.
 */
public class TopicBookmarksProvider extends DataProvider {
    public final TopicFilter filter;

    public TopicBookmarksProvider(Service service, TopicFilter filter) {
        super(new CollectionFeed(service, service != null ? service.getProfileId() : null, collectionOf(filter), true, false), filter.name);
        this.filter = filter;
    }

    private static Collection collectionOf(TopicFilter filter) {
        Collection collection = new Collection();
        collection.key = "topic_" + filter.topicId;
        collection.title = filter.name;
        return collection;
    }
}
