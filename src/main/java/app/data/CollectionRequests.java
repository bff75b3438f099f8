package app.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.newspaperview.ArticleCollectionMapper;

import io.reactivex.internal.operators.flowable.FlowableSingle;

import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.operators.observable.ObservableMap;

import app.async.TypedCallback;

import java.util.HashSet;

public final class CollectionRequests {

    public static completable.MappedFlowable getArticleCollections(Service service, String articleId) {
        var request = new RestRequest(service, TypedCallback.concatThree("v1/articles/", articleId, "/collections/"));
        var source = request.delete();
        var flowable = new FlowableSingle<>(source).map(
                new ArticleCollectionMapper(2, articleId));
        return flowable;
    }

    public static io.reactivex.internal.operators.observable.ObservableMap getCollections(Service service) {

        var request = new RestRequest(service, "collections/");
        var get = request.get();

        var mapped = new SingleMap<>(get, new com.facebook.appevents.k(7));
        var mapper = new com.facebook.appevents.l_2(3);
        return new ObservableMap<>(mapped, mapper, null);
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
