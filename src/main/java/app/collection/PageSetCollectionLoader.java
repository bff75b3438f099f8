/*
 * Loads collections for a set of pages in an issue and saves which collections those pages belong
 * to. pageSet describes the existing page set when it is known, pageIds are the pages the
 * selection applies to, and store is the issue used to find or create a page set. applySelection
 * builds a chain of server requests and local updates that ends with NotifySelectionTask.
 */
package app.collection;

import app.article.Issue;
import app.article.IssueLayout;
import app.articles.FilterState;
import app.comments.BookmarkCollectionsAdapter;
import completables.ActionCompletion;
import completables.SequenceCompletion;
import completables.SingleCompletion;
import app.data.CancelAndClearRunnable;
import app.data.CollectionRequests;
import app.data.PageSetRequests;
import data.UpdatePageSetRunnable;
import app.library.LibraryItem;
import app.settings.SettingsJsonParser;
import tasks.LibraryRefreshTask;
import com.facebook.appevents.CustomProfileTrackerMapper;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.RequestFunction;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import singles.ChainedSingle;

import java.util.HashSet;
import java.util.List;

public final class PageSetCollectionLoader extends CollectionLoader {

    public HashSet pageIds;
    public HashSet selectedIds2;
    public Issue store;
    public FilterState pageSet;

    @Override
    public final BookmarkCollectionsAdapter buildResult(List<Collection> list) {

        Object obj = BookmarkCollectionsAdapter.DATE_FORMAT;

        FilterState pageSet = this.pageSet;
        // Everything may be shown unless the page set belongs to someone else. This is true when
        // there is no page set, when it has no owner, or when its owner equals the current profile
        // id.
        boolean canShowAll = (pageSet == null || pageSet.ownerName == null || pageSet.ownerName.equals(this.service.getProfileId()));

        Issue issue = this.store;
        HashSet pageIds = this.pageIds;

        return new BookmarkCollectionsAdapter(list, issue, pageIds, pageSet, canShowAll);
    }

    @Override
    public final boolean isSelectionChanged(HashSet<Collection> hashSet) {

        HashSet hashSet1 = this.pageIds;
        FilterState pageSet = this.pageSet;

        // Returns true only when the page set still covers exactly pageIds and its
        // contributorNames equal the chosen keys as sets, e.g. {"a","b"} against {"b","a"}.
        if (pageSet.matchesIds(hashSet1)) {

            HashSet hashSet2 = Collection.keysOf(hashSet);

            if (pageSet.contributorNames.size() == hashSet2.size() && pageSet.contributorNames.containsAll(hashSet2)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final Operation applySelection(HashSet<Collection> hashSet) {

        HashSet hashSet1 = Collection.keysOf(hashSet);

        Service service = this.service;
        JsonObject collectionsJson = CollectionRequests.buildCollectionsJson(hashSet1);

        Issue issue = this.store;
        IssueLayout articleIndex;
        FilterState state;
        Operation pageSetRequest;
        LibraryItem publication = null;

        if (issue != null) {
            publication = issue.getPublication();
        }
        
        HashSet pageIds = this.pageIds;
        FilterState pageSet = this.pageSet;

        // Without a known page set, one matching pageIds is looked up in the publication's article
        // index. state stays null when there is no publication or no index.
        if (pageSet == null) {

            if (publication != null && (articleIndex = publication.articleIndex) != null) {
                state = articleIndex.findPageSet(pageIds);
            } else {
                state = null;
            }

        } else {
            state = pageSet;
        }

        // Case one: no page set exists, so one is created for the issue's pages, the collections
        // JSON is passed on through RequestFunction, and then the publication's library entry is
        // refreshed.
        if (state == null) {

            // No page set yet, create one
            pageSetRequest = new SequenceCompletion(new SingleCompletion<>(new ChainedSingle<>(PageSetRequests.createIssueRequest(service, issue.getId(), pageIds), new RequestFunction(2, service, collectionsJson))), new ActionCompletion(new LibraryRefreshTask(1, publication)));

        } else if (state.matchesIds(pageIds)) {

            // Case two: the page set already covers exactly these pages, so only its collections
            // are replaced.
            pageSetRequest = new SingleCompletion<>(PageSetRequests.postCollections(state.title, service, collectionsJson));

            // An empty choice also clears the publication through CancelAndClearRunnable after the
            // post.
            if (hashSet1.isEmpty()) {
                pageSetRequest = new SequenceCompletion(pageSetRequest, new ActionCompletion(new CancelAndClearRunnable(publication)));
            }

        } else {

            // Case three: the page set exists but covers other pages. Its pages are first
            // rewritten to pageIds, then its collections are posted, then the local page set is
            // updated.
            RestRequest pagesRequest = new RestRequest(service, CustomProfileTrackerMapper.concat("v1/pagesets/", state.title));
            JsonObject pagesJson = new JsonObject();
            pagesJson.add("pages", SettingsJsonParser.toJsonArray(pageIds));
            pagesRequest.body = pagesJson.toString();

            pageSetRequest = new SequenceCompletion(new SequenceCompletion(new SingleCompletion<>(pagesRequest.execute()), new SingleCompletion<>(PageSetRequests.postCollections(state.title, service, collectionsJson))), new ActionCompletion(new UpdatePageSetRunnable(publication, state, pageIds)));
        }

        // Every case is followed by NotifySelectionTask, which is placed after the requests above.
        return new SequenceCompletion(pageSetRequest, new ActionCompletion(new NotifySelectionTask(this, hashSet, hashSet1)));
    }

    @Override
    public final boolean hasMore() {
        return !this.pageIds.isEmpty();
    }
}
