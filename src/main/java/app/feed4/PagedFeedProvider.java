/*
 * Base for feeds that load further content on request: subclasses return the next page of display
 * items from fetchNextPage.
 */
package app.feed4;

import app.feed.item.DisplayItem;
import com.evsanor.pressreader.android.core.Service;
import io.reactivex.Observable;

import java.util.List;

public abstract class PagedFeedProvider extends FeedProvider {
    public PagedFeedProvider(Service service) {
        super(service);
    }

    public abstract Observable<List<DisplayItem>> fetchNextPage();
}
