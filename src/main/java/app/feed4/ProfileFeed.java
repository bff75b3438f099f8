/*
 * Feed of one social profile's items, requested from the REST service in pages of 20 using the
 * inherited token. getRequestParams supplies the profile id as socialProfileId. Missing articles
 * get a further step tied to this feed and the list.
 */
package app.feed4;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import app.article.ui.PickerSizing;
import app.callbacks2.ItemDispatcher;
import app.callbacks4.FunctionDispatcher;
import app.compose.AppHolder;
import app.di5.AppContainer;
import app.feed.item.DisplayItem;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import profile.UserProfile;

public final class ProfileFeed extends BaseFeed {
    public final UserProfile profile;
    public final boolean includeArticles = true;
    public final PickerSizing prefs;

    public static final class ProfileFeedParams extends HashMap<String, String> {
        public ProfileFeedParams(ProfileFeed profileFeed) {
            put("socialProfileId", profileFeed.profile.profileId);
        }
    }

    public ProfileFeed(Service service, UserProfile userProfile) {
        super(service);
        this.profile = userProfile;
        AppContainer.getInstance();
        this.prefs = AppHolder.component.logProvider.get();
    }

    @Override
    public final Observable<List<DisplayItem>> fetchItems() {
        String id = this.profile.profileId;
        String topicId = this.token;
        Service service = androidx.car.app.model.AppHelpers.a();
        StringBuilder sb = new StringBuilder("social/profiles/");
        // The profile id is URL-encoded before it goes into the path; a null id makes
        // URLEncoder.encode throw.
        sb.append(URLEncoder.encode(id));
        sb.append("/feed");
        RestRequest restRequest = new RestRequest(service, sb.toString());
        restRequest.addQueryParameter("direction", "1");
        restRequest.addQueryParameter("token", topicId);
        restRequest.addQueryParameter("pageSize", String.valueOf(20));
        restRequest.addQueryParameter("bookmarkId", null);
        // strictMode takes includeArticles, which is always true.
        restRequest.strictMode = this.includeArticles;
        // The response is handled on the io scheduler and mapped by a FunctionDispatcher with this
        // feed.
        return (Observable) restRequest.get().toObservable().subscribeOn(Schedulers.io()).map(new FunctionDispatcher(21, this));
    }

    @Override
    public final HashMap<String, String> getRequestParams() {
        // A new map each call, holding only socialProfileId.
        return new ProfileFeedParams(this);
    }

    @Override
    public final String getFeedName() {
        return "profile";
    }

    @Override
    public final Observable<List<DisplayItem>> fetchMissingArticles(List<DisplayItem> list) {
        return super.fetchMissingArticles(list).flatMap(new ItemDispatcher(4, this, list));
    }
}
