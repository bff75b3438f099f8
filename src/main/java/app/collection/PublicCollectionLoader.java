/*
 * Loads and updates which collections a single Article belongs to, taking the article's
 * selectedIds as the current state. It gives the adapter no issue or page data, and it always
 * reports more to load.
 */
package app.collection;

import app.article.Article;
import app.article3.CollectionRepository;
import app.comments.BookmarkCollectionsAdapter;
import app.data.CollectionRequests;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.HashSet;
import java.util.List;

public final class PublicCollectionLoader extends CollectionLoader {

    public Article collectionStore;

    @Override
    public final BookmarkCollectionsAdapter buildResult(List<Collection> list) {
        return new BookmarkCollectionsAdapter(list, null, null, null, false);
    }

    @Override
    public final boolean isSelectionChanged(HashSet<Collection> hashSet) {

        Article article = this.collectionStore;
        article.getClass();

        HashSet hashSet1 = Collection.keysOf(hashSet);
        HashSet hashSet2 = article.selectedIds;

        // Compares as sets by size plus containment, e.g. keys {"a","b"} against {"b","a"} give
        // true.
        return hashSet2.size() == hashSet1.size() && hashSet2.containsAll(hashSet1);
    }

    @Override
    public final Operation applySelection(HashSet<Collection> hashSet) {

        Operation single;

        // An empty choice removes the article from every collection and then clears its ids
        // locally. Otherwise the collections are saved and LoadCollectionsTask fetches the public
        // collections again.
        if (hashSet.isEmpty()) {

            single = CollectionRequests.removeFromAllCollections(this.service, this.collectionStore.getRootTitle()).thenRun(new SaveCollectionsTask(0, this));
        } else {

            single = new completables.SequenceCompletion(CollectionRepository.saveCollections(this.service, this.collectionStore, hashSet), new completables.ActionCompletion(new LoadCollectionsTask(0, this)));
        }

        return single;
    }

    @Override
    public final boolean hasMore() {
        return true;
    }
}
