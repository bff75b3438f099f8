package app.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;



import app.async.TypedCallback;

import java.util.HashSet;

public final class CollectionRequests {

    /**
     * Takes the article (by its root title) out of every collection of the user: a DELETE of the
     * article's collections, the path saveCollections posts a choice to.
     */
    public static app.collection.Operation removeFromAllCollections(Service service, String articleId) {
        return new completables.SingleCompletion<>(new RestRequest(service, TypedCallback.concatThree("v1/articles/", articleId, "/collections/")).delete());
    }

    /** Every collection of the user (the collection repository's list, cached for offline use). */
    public static io.reactivex.Single<com.google.gson.JsonElement> loadCollections(Service service) {
        return new app.article3.CollectionRepository().getCollections(service);
    }

    /**
     * Always emits a collections array; an empty set gives {"collections":[]}, and ids "a" and "b"
     * give two {"id":...} objects in unspecified HashSet order.
     */
    public static JsonObject buildCollectionsJson(HashSet<String> collections) {
        var result = new JsonObject();
        if (collections.size() > 0) {

            var array = new JsonArray();

            for (var id : collections) {
                var json = new JsonObject();
                json.addProperty("id", id);
                array.add(json);
            }

            result.add("collections", array);
        } else {
            result.add("collections", new JsonArray());
        }

        return result;
    }
}
