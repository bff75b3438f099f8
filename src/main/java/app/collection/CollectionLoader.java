/*
 * Base for loaders that fetch a user's collections, parse them through CollectionJsonParser and
 * apply a new selection through the subclass hooks. The parser reads selectedIds from this loader
 * when the mapped Single runs, so that set must be filled before subscribing.
 */
package app.collection;

import app.article3.CollectionRepository;
import app.comments.BookmarkCollectionsAdapter;
import io.reactivex.Single;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import io.reactivex.internal.operators.single.SingleMap;

public abstract class CollectionLoader {

    public CollectionRepository source;
    public Service service;
    public HashSet selectedIds;
    public JsonElement cachedJson;

    /**
     * Reuses cachedJson when it is set instead of calling the source; nothing is fetched or parsed
     * until the returned SingleMap is subscribed.
     */
    public final SingleMap loadCollections(boolean z) {

        Single<JsonElement> bookSingle;
        JsonElement jsonElement = this.cachedJson;

        if (jsonElement != null) {
            bookSingle = Single.just(jsonElement);
        } else {
            bookSingle = this.source.getCollections(this.service);
        }

        CollectionJsonParser parser = new CollectionJsonParser(this, z);
        return new SingleMap<>(bookSingle, parser);
    }

    public abstract BookmarkCollectionsAdapter buildResult(List<Collection> collectionList);

    public abstract boolean isSelectionChanged(HashSet<Collection> set);

    public abstract Operation applySelection(HashSet<Collection> set);

    public abstract boolean hasMore();

    public static final class CollectionOrderComparator implements Comparator {

        @Override
        public final int compare(Object lhs, Object rhs) {

            Collection first = (Collection) lhs;
            Collection second = (Collection) rhs;

            // Orders by position ascending, then selected before unselected, then title ignoring
            // case; e.g. of two position 2 entries where only one is selected, the selected one
            // comes first.
            if (first.position != second.position) {

                if (first.position < second.position) {
                    return -1;
                }

                return 1;

            } else if (first.selected == second.selected) {
                return first.title.compareToIgnoreCase(second.title);

            } else if (!first.selected) {
                return 1;
            }

            return -1;
        }
    }
}
