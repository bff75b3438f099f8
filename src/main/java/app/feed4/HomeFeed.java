/*
 * Home feed that pages through a server feed in two directions, newer through fetchItems and older
 * through fetchNextPage, and mirrors fetched JSON into a local cache file. When offline, loadPage
 * reads that cache instead. When online with no items yet, it first tries the token saved as
 * last_home_feed_token, then falls back to a plain network fetch. Tokens for both directions and
 * three sections are kept as fields, and reset clears them along with forceRefresh.
 */
package app.feed4;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import app.article.ui.PickerSizing;
import app.cache.file.IoUtils;
import app.compose.AppHolder;
import app.data.HomeFeedApi;
import app.di5.AppContainer;
import app.feed.item.DisplayItem;
import logging.Logger;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.ui2.NetworkUtils;
import catalog3.TaskFunction;

public final class HomeFeed extends PagedFeedProvider {
    public String feedId;
    public boolean fromCache;
    public boolean forceRefresh;
    public String olderToken;
    public String newerToken;
    public HomeFeedSection topSection;
    public HomeFeedSection latestSection;
    public HomeFeedSection popularSection;
    public final PickerSizing prefs;

    public static final class HomeFeedParams extends HashMap<String, String> {
    }

    public HomeFeed(String str) {
        super(androidx.car.app.model.AppHelpers.a());
        this.feedId = str;
        AppContainer.getInstance();
        this.prefs = AppHolder.component.logProvider.get();
    }

    /**
     * Merges a JSON array into the cache file picked by cacheType: 0 selects homefeed_cache and
     * any other value selects related_stories_cache. If the file holds [a, b] and the new array is
     * [c], direction 1 writes [a, b, c] and any other direction writes [c, a, b]. With no readable
     * file, only [c] is written. A file that cannot be opened is logged and treated as absent.
     */
    public static void writeCache(JsonArray jsonArray, int direction, int cacheType) throws IOException {
        String str;
        if (cacheType == 0) {
            str = "homefeed_cache";
        } else {
            str = "related_stories_cache";
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = AppContainer.getInstance().appContext.openFileInput(str);
        } catch (Exception e2) {
            Logger.error(e2);
        }
        JsonArray jsonArray2 = new JsonArray();
        if (fileInputStream != null) {
            // The file must hold a JSON array, or getAsJsonArray throws.
            JsonArray asJsonArray = new JsonParser().parse(IoUtils.readFully(fileInputStream).toString()).getAsJsonArray();
            // For direction 1 the new entries go onto the end of the old ones, and jsonArray2,
            // still empty, then takes the result.
            if (direction == 1) {
                asJsonArray.addAll(jsonArray);
            } else {
                // Otherwise the new entries go first and the old ones follow.
                jsonArray2 = new JsonArray();
                jsonArray2.addAll(jsonArray);
            }
            jsonArray2.addAll(asJsonArray);
        } else {
            jsonArray2.addAll(jsonArray);
        }
        // Mode 0 replaces any earlier content rather than appending, which is why the merged array
        // must hold both old and new entries.
        FileOutputStream openFileOutput = AppContainer.getInstance().appContext.openFileOutput(str, 0);
        openFileOutput.write(jsonArray2.toString().getBytes());
        openFileOutput.close();
    }

    @Override
    public final Observable<List<DisplayItem>> fetchItems() {
        return loadPage(1, this.newerToken);
    }

    @Override
    public final HashMap<String, String> getRequestParams() {
        HomeFeedParams homeFeedParams = new HomeFeedParams();
        homeFeedParams.put("comment", "LatestByAll");
        return homeFeedParams;
    }

    @Override
    public final String getFeedName() {
        return "topnews";
    }

    @Override
    public final boolean isPaged() {
        // True when offline while showing cached data, or whenever forceRefresh is set.
        return (!NetworkUtils.isConnected() && this.fromCache) || this.forceRefresh;
    }

    @Override
    public final Observable<List<DisplayItem>> fetchMissingArticles(List<DisplayItem> list) {
        return super.fetchMissingArticles(list).flatMapSingle(new TaskFunction(1, this, list));
    }

    @Override
    public final void publishItems(JsonArray jsonArray, int direction, int cacheType) {
        // An IOException from the cache write is logged and not rethrown, so a failed write does
        // not fail the caller.
        try {
            writeCache(jsonArray, direction, cacheType);
        } catch (IOException e2) {
            Logger.error(e2);
        }
    }

    @Override
    public final void reset() {
        // feedId and fromCache are left as they are.
        this.forceRefresh = false;
        this.olderToken = null;
        this.newerToken = null;
        this.latestSection = null;
        this.topSection = null;
        this.popularSection = null;
    }

    @Override
    public final Observable<List<DisplayItem>> fetchNextPage() {
        return loadPage(-1, this.olderToken);
    }

    /**
     * direction is 1 for newer items and -1 for older ones; str is the token for that direction,
     * which is null after reset.
     */
    public final Observable loadPage(int direction, String str) {
        if (!NetworkUtils.isConnected()) {
            // Offline: read the feed from the local cache file
            return Observable.fromCallable(new CacheReader()).subscribeOn(Schedulers.io()).flatMap(new ParseRelatedStories(this, direction));
        }
        // A saved token is only tried for an empty feed; once items exist, requests go straight to
        // the network.
        if (this.items.isEmpty()) {
            String lastToken = AppContainer.getInstance().getUserSettings().preferences.getString("last_home_feed_token", null);
            if (lastToken != null) {
                // JsonNullFallback turns errors on this request into a fallback value, so they do
                // not end the stream. ReloadFeed gets both the saved token and the direction's own
                // token. This request passes 0 where fetchFromNetwork passes 20.
                return HomeFeedApi.buildHomeFeedRequest(lastToken, direction, 0, this.feedId).toObservable().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).onErrorReturn(new androidx.glance.appwidget.protobuf.JsonNullFallback(7)).flatMap(new ReloadFeed(this, direction, lastToken, str));
            }
        }
        return fetchFromNetwork(direction, str);
    }

    public final Observable fetchFromNetwork(int direction, String str) {
        // Results arrive on the main thread and go through ProcessFeedPage; an error switches to
        // the stream that FeedErrorHandler builds for the same direction.
        return HomeFeedApi.buildHomeFeedRequest(str, direction, 20, this.feedId).toObservable().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).flatMap(new ProcessFeedPage(this, direction)).onErrorResumeNext(new FeedErrorHandler(this, direction));
    }
}
