package app.client.shared.core.reading.flow.providers;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.feed4.CollectionFeed;

/**
 * The articles of a bookmark collection of a profile, loaded through the app's collection feed
 * (useContentProxy and flag are the feed's own switches).
 */
public class CollectionProvider extends DataProvider {
    public final String profileId;
    public final Collection collection;

    public CollectionProvider(Service service, String profileId, Collection collection, boolean useContentProxy, boolean flag) {
        super(new CollectionFeed(service, profileId, collection, useContentProxy, flag), collection != null ? collection.title : null);
        this.profileId = profileId;
        this.collection = collection;
    }
}
