/*
 * Feed that requests a monitor's articles from the REST service in pages of 20, using the
 * inherited token. monitor must be assigned before fetchItems runs: the constructor leaves it
 * null, and fetchItems reads its timestamp for the monitor parameter.
 */
package app.feed4;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.util.List;

import app.cache.CacheEntry;
import app.callbacks.DelegatingCallback;
import app.feed.item.DisplayItem;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public final class MonitorFeed extends BaseFeed {
    public CacheEntry monitor;

    public MonitorFeed(Service service) {
        super(service);
    }

    @Override
    public final Observable<List<DisplayItem>> fetchItems() {
        Service service = this.service;
        String topicId = this.token;
        long monitorId = this.monitor.timestamp;
        RestRequest restRequest = new RestRequest(service, "TopNewsFeed/GetMonitorArticles");
        restRequest.addQueryParameter("dir", "1");
        restRequest.addQueryParameter("showSame", "true");
        restRequest.addQueryParameter("pageSize", String.valueOf(20));
        restRequest.addQueryParameter("monitor", String.valueOf(monitorId));
        restRequest.addQueryParameter("token", topicId);
        // The request runs on the io scheduler and each response is mapped by a DelegatingCallback
        // with this feed.
        return (Observable) restRequest.get().toObservable().subscribeOn(Schedulers.io()).map(new DelegatingCallback(28, this));
    }

    @Override
    public final String getFeedName() {
        return "profile";
    }
}
