// Static methods of CollectionRequests (app/data/CollectionRequests.java) that no code in this part of the program
// calls, kept verbatim: getArticleCollections (only ArticleLoadCallbackUnbuilt calls it) and getCollections (no caller).

import com.evsanor.pressreader.android.newspaperview.ArticleCollectionMapper;
import io.reactivex.internal.operators.flowable.FlowableSingle;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.operators.observable.ObservableMap;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import app.async.TypedCallback;

class CollectionRequestsUnbuilt {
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

        var mapped = new SingleMap<>(get, new com.facebook.appevents.ErrorLogConsumer(7));
        var mapper = new com.facebook.appevents.l_2(3);
        return new ObservableMap<>(mapped, mapper, null);
    }
}
