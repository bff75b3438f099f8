/*
 * Feed for one category's items, optionally narrowed to a locale, fetched from the REST service in
 * pages set by limit and offset. When offset trails the count of items already held, fetchItems
 * re-emits those items; otherwise it requests a new page. Both results go through the same
 * follow-up step. addItems and fetchItems share offset with the inherited items list: when offset
 * trails the count, addItems drops the incoming list and sets offset to the count.
 */
package app.feed4;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.util.List;
import java.util.Locale;

import app.article.CallbackDispatcher;
import app.article.ui.PickerSizing;
import app.callbacks4.ConsumerDispatcher;
import app.compose.AppHolder;
import app.di5.AppContainer;
import app.feed.item.DisplayItem;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import app.util.AppUtils;
import app.async.TypedCallback;

public final class CategoryFeed extends BaseFeed {
    public int offset;
    public final PickerSizing prefs;
    public final String categoryId;
    public final String locale;
    public final String countryName;
    public final Integer pageSize;
    public HomeFeedSection section;
    public final int limit;

    /**
     * limit becomes the page size sent with each request; the section's sourceId is kept as
     * pageSize.
     */
    public CategoryFeed(Service service, HomeFeedSection homeFeedSection, String str, int limit) {
        super(service);
        AppContainer.getInstance();
        this.prefs = AppHolder.component.logProvider.get();
        this.categoryId = str;
        this.locale = homeFeedSection.locale;
        // A locale such as "en-CA" splits into language and country and yields the country's
        // display name in the default locale, such as "Canada". A null locale, or one with no
        // hyphen such as "en", leaves countryName null.
        if (this.locale != null) {
            String[] split = this.locale.split("-");
            if (split.length > 1) {
                this.countryName = new Locale(split[0], split[1]).getDisplayCountry();
                TypedCallback.concatThreeStrings(homeFeedSection.title, " | ", this.countryName);
            } else {
                this.countryName = null;
            }
        } else {
            this.countryName = null;
        }
        this.pageSize = homeFeedSection.sourceId;
        this.section = homeFeedSection;
        this.limit = limit;
    }

    /** The display name of the feed's country (countryName). */
    public final String getLocaleName() {
        return countryName;
    }

    /** The id of the interest (tag) the feed shows: its section's source id, null for other sections. */
    public final Integer getInterestId() {
        return section != null ? section.sourceId : null;
    }

    @Override
    public final void addItems(List<DisplayItem> list) {
        int offset = this.offset;
        // Only when offset has caught up with the item count are the new items handed to the base
        // class.
        if (offset >= this.items.size()) {
            super.addItems(list);
        } else {
            this.offset = this.items.size();
        }
    }

    @Override
    public final Observable<List<DisplayItem>> fetchItems() {
        Observable bookSingleJust;
        // When items are held past offset, they are re-emitted as they are and no request is made.
        if (this.offset < this.items.size()) {
            bookSingleJust = Observable.just(this.items);
        } else {
            int offset = this.offset;
            String str = this.locale;
            // An empty or null locale selects the plain category path; otherwise the path is built
            // with the locale as well.
            String str2 = TextUtils.isEmpty(str) ? TypedCallback.concatThreeStrings("v1/categories/", this.categoryId, "/feed/items") : androidx.car.app.model.AppHelpers.c("v1/categories/", this.categoryId, "/locales/", str, "/feed/items");
            Service service = androidx.car.app.model.AppHelpers.a();
            RestRequest restRequest = new RestRequest(service, str2);
            restRequest.addQueryParameter("limit", String.valueOf(this.limit));
            // limit and offset go out as decimal strings; with limit 20 and offset 40 the query
            // carries limit=20 and offset=40.
            restRequest.addQueryParameter("offset", String.valueOf(offset));
            restRequest.addQueryParameter("articleFields", Integer.toString(3439));
            // The response is fetched on the io scheduler and then passed to a CallbackDispatcher
            // with this feed.
            bookSingleJust = restRequest.get().toObservable().subscribeOn(Schedulers.io()).flatMapSingle((io.reactivex.functions.Function) new CallbackDispatcher(29, this));
        }
        // Both branches end in the same ConsumerDispatcher step with this feed.
        return bookSingleJust.flatMapSingle(new ConsumerDispatcher(25, this));
    }

    @Override
    public final String getFeedName() {
        return "categories";
    }

    @Override
    public final Observable<List<DisplayItem>> fetchMissingArticles(List<DisplayItem> list) {
        // Adds a further step after the base lookup of missing articles, built from this feed and
        // the original list.
        return super.fetchMissingArticles(list).flatMap((io.reactivex.functions.Function) new com.google.firebase.messaging.CacheAndPrefetchLambda(5, this, list));
    }
}
