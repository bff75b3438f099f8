/*
 * Turns the JSON array of collections from the loader's source into a sorted list of Collection
 * objects, as the mapping step of CollectionLoader.loadCollections. Each array entry becomes one
 * Collection. The loader's selectedIds decides which entries are kept and flagged hidden, and
 * includeAll lifts that filter. The kept list is sorted by title and then by
 * CollectionLoader.CollectionOrderComparator.
 */
package app.collection;

import app.settings.SettingsJsonParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.LinkedList;

public final class CollectionJsonParser implements Function {

    public final CollectionLoader loader;
    public final boolean includeAll;

    public CollectionJsonParser(CollectionLoader collectionLoader, boolean z) {
        this.loader = collectionLoader;
        this.includeAll = z;
    }

    @Override
    public final Object apply(Object object) {

        JsonElement jsonElement = (JsonElement) object;
        CollectionLoader loader = this.loader;

        loader.getClass();

        JsonArray collectionsJson = jsonElement.getAsJsonArray();
        LinkedList<Collection> collections = new LinkedList<>();

        for (int i = 0; i < collectionsJson.size(); i++) {

            JsonObject collectionJson = collectionsJson.get(i).getAsJsonObject();
            Collection collection = new Collection();
            // -1 marks an entry without offline_id; an entry with "id" keeps -1 even if it also
            // carries offline_id.
            collection.timestamp = -1L;

            if (collectionJson.has("id")) {

                collection.key = SettingsJsonParser.optString(collectionJson, "id", "");

            } else if (collectionJson.has("offline_id")) {

                collection.timestamp = SettingsJsonParser.optLong(collectionJson, "offline_id", 0L);
            }

            collection.subtitle = SettingsJsonParser.optString(collectionJson, "contentCount", "");
            collection.title = SettingsJsonParser.optString(collectionJson, "name", "");
            collection.selected = SettingsJsonParser.optBoolean("isPublic", collectionJson);
            collection.position = SettingsJsonParser.optInt(collectionJson, "type", 0);

            // The read-later collection is forced to position 1 whatever its "type" says, so it is
            // also capitalised and sorted with type 1 entries.
            if (collection.key.equals("readlater")) {
                collection.position = 1;
            }

            if (collection.position == 1 || collection.position == 3) {
                // Only the first character changes, e.g. "saved items" becomes "Saved items".
                collection.title = collection.title.substring(0, 1).toUpperCase() + collection.title.substring(1);
            }

            boolean isSelected = loader.selectedIds != null && loader.selectedIds.contains(collection.key);

            // E.g. with includeAll false, a type 0 entry whose key is not in selectedIds is
            // dropped, while a type 2 entry always stays.
            if (this.includeAll || collection.position == 2 || isSelected || collection.key.equals("readlater")) {
                collections.add(collection);
                collection.hidden = isSelected;
            }
        }

        // Both sorts are stable, and the second one breaks its ties on title ignoring case, so
        // this first sort only decides order among titles such as "News" and "news", putting
        // "News" first.
        Collections.sort(collections, new CollectionNameComparator());
        Collections.sort(collections, new CollectionLoader.CollectionOrderComparator());

        return collections;
    }
}
