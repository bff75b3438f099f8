package app.feed4;

import app.feed.item.DisplayItem;
import com.evsanor.pressreader.android.core.Service;
import rx.Stream;

import java.util.List;

/**
 * Adds fetchNextPage for feeds that load further pages.
 */
public abstract class PagedFeedProvider extends FeedProvider {
    public PagedFeedProvider(Service service) {
        super(service);
    }

    public abstract Stream<List<DisplayItem>> fetchNextPage();
}
