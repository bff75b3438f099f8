/*
 * Handles one home feed page response for the given mode. It clears provider.feedId and updates
 * the paging tokens from "meta"; for an empty page it emits the open section's closing item and an
 * ErrorItem. Otherwise it collects article blocks without data and fetches them, merging them in
 * through MergeArticleData, or hands the blocks to FeedCacheWriter when none are missing.
 * BuildFeedItems then turns the result into display items, and either way the caller receives an
 * Observable of one item list.
 */
package app.feed4;

import app.di5.AppContainer;
import app.feed.item.DisplayItem;
import app.feed.item.ErrorItem;
import app.feed.item.HomeFeedSectionItem;
import app.util.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import io.reactivex.functions.Function;
import io.reactivex.SingleSource;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Processes a received feed page.
 */
public final class ProcessFeedPage implements Function {
    public final HomeFeed provider;
    public final int mode;

    public ProcessFeedPage(HomeFeed provider, int mode) {
        this.provider = provider;
        this.mode = mode;
    }

    @Override
    public final Object apply(Object values) {
        JsonElement data = (JsonElement) values;

        provider.feedId = null;

        JsonObject response = data.getAsJsonObject();

        // Update tokens
        JsonObject metaData = response.getAsJsonObject("meta");
        // olderToken takes firstToken when no older token is known yet or when loading older items
        // (mode -1); newerToken below works the same way with lastToken and mode 1. Example: a
        // first load with both tokens null sets both, and a later mode 1 page replaces only
        // newerToken.
        if ((provider.olderToken == null || mode == -1)
                && metaData.has("firstToken")
                && !metaData.get("firstToken").isJsonNull()) {
            provider.olderToken = metaData.get("firstToken").getAsString();
        }

        if ((provider.newerToken == null || mode == 1)
                && metaData.has("lastToken")
                && !metaData.get("lastToken").isJsonNull()) {
            provider.newerToken = metaData.get("lastToken").getAsString();
            // The new token is also passed to s0_2.e under "last_home_feed_token".
            androidx.datastore.preferences.protobuf.s0_2.e(
                    AppContainer.getInstance().getUserSettings().prefs,
                    "last_home_feed_token",
                    provider.newerToken
            );
        }

        JsonArray items = response.getAsJsonArray("items");
        // An empty page yields the closing item of provider.latestSection when its type is 6, 7, 4
        // or 0, then an ErrorItem.
        if (items.size() <= 0) {
            if (mode == 1) {
                // End of feed
                provider.forceRefresh = true;
            }

            // Show section header and error message
            ArrayList<DisplayItem> displayItems = new ArrayList();
            HomeFeedSection section = provider.latestSection;
            if (section != null) {
                switch (section.type) {
                    case 6:
                    case 7:
                    case 4:
                    case 0:
                        displayItems.add(new HomeFeedSectionItem(section));
                        break;
                }
            }

            displayItems.add(new ErrorItem());
            return Observable.just(displayItems);
        }

        // Parse items and fetch data for incomplete stories
        HashSet<String> missingArticles = new HashSet();
        for (JsonElement itemObject : items) {
            JsonObject block = itemObject.getAsJsonObject();
            String itemId = block.get("id").getAsString();
            int type = block.get("type").getAsInt();


            // Type 1 blocks with absent or null data need their article fetched; the set removes
            // duplicate ids.
            if (type == 1 && (block.get("data") == null || block.get("data").isJsonNull())) {
                missingArticles.add(itemId);
            }
        }

        SingleSource updatedArticlesSource;
        // No fetch needed: FeedCacheWriter runs as a callable on the blocks with this mode.
        if (missingArticles.size() == 0) {
            updatedArticlesSource = new SingleFromCallable<>(
                    new FeedCacheWriter(provider, items, this.mode)
            );
        } else {
            // The fetch runs on the computation scheduler; MergeArticleData fills the blocks and
            // publishes them with mode as the direction.
            Single fetched = provider.fetchArticles(missingArticles, provider.getRequestParams())
                    .subscribeOn(Schedulers.computation());
            updatedArticlesSource = new SingleMap<>(fetched, new MergeArticleData(provider, items, mode));
        }

        return new SingleMap<>(updatedArticlesSource, new BuildFeedItems(provider, this.mode, new AppUtils()))
                .toObservable();
    }
}
