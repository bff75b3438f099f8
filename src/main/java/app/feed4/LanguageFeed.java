/*
 * Feed built from an issue layout's articles. With a language set, it fetches the articles' text
 * in that language in batches and zips the batches into one result; without one, it uses the
 * layout's own article list. Either way, the result goes through the same mapping step. loaded is
 * what isPaged reports, and reset clears it.
 */
package app.feed4;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.article.IssueLayout;
import app.data.ArticleRequests;
import app.di5.AppContainer;
import app.feed.item.DisplayItem;
import app.net.RetryPolicy;
import io.reactivex.Single;
import io.reactivex.Observable;

public final class LanguageFeed extends FeedProvider {
    public boolean loaded;
    public final IssueLayout searchSource;

    public LanguageFeed(Service service, IssueLayout issueLayout) {
        super(service);
        this.searchSource = issueLayout;
    }

    @Override
    public final Observable<List<DisplayItem>> fetchItems() {
        Single bookSingleMap;
        if (this.language != null) {
            ArrayList arrayList = new ArrayList();
            // Request the articles in pages of 40 keys
            for (int i = 0; i < this.searchSource.getArticleKeys().size(); i += 40) {
                HashSet hashSet = new HashSet(this.searchSource.getArticleKeysPage(i));
                // The service is looked up from the issue's service name once per batch.
                Service service = AppContainer.getInstance().getCoreServiceManager().findService(this.searchSource.getIssue().getServiceName());
                String str = this.language;
                HashMap map = new HashMap();
                map.put("language", str);
                // Each batch request is wrapped with RetryPolicy(3, 2000) before it joins the zip.
                arrayList.add(ArticleRequests.getItems(service, hashSet, "text", map).retry(new RetryPolicy(3, 2000)));
            }
            bookSingleMap = Single.zip(arrayList, new androidx.fragment.app.RxCallbackDispatcher(26, this));
        } else {
            // The layout's list is read only when the Single is subscribed to.
            bookSingleMap = Single.fromCallable(this.searchSource::getArticleList);
        }
        return bookSingleMap.map(new CallbackAdapter(0, this)).toObservable();
    }

    @Override
    public final String getFeedName() {
        return "";
    }

    @Override
    public final boolean isPaged() {
        return this.loaded;
    }

    @Override
    public final Observable<List<DisplayItem>> fetchMissingArticles(List<DisplayItem> list) {
        // Items are passed through unchanged; no lookup for missing articles is made.
        return Observable.just(list);
    }

    @Override
    public final void reset() {
        this.loaded = false;
    }
}
