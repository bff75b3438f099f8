/*
 * Feed provider with no content: fetchItems emits a single empty list, reset does nothing, the
 * feed name is empty and it reports itself as paged.
 */
package app.feed4;

import app.feed.item.DisplayItem;
import com.evsanor.pressreader.android.core.Service;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public final class EmptyFeedProvider extends FeedProvider {
    @Override
    public final void reset() {
    }

    @Override
    public final Observable<List<DisplayItem>> fetchItems() {
        return Observable.just(new ArrayList<>());
    }

    @Override
    public final String getFeedName() {
        return "";
    }

    @Override
    public final boolean isPaged() {
        return true;
    }

    public EmptyFeedProvider(Service service) {
        super(service);
    }
}
