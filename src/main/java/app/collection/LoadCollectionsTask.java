package app.collection;

import app.article3.CollectionRepository;
import app.article3.GenericConsumer;
import app.async.ResultAdapter;
import app.di5.AppContainer;
import io.reactivex.Single;
import com.facebook.appevents.ErrorLogConsumer;
import io.reactivex.functions.Action;
import io.reactivex.internal.observers.ConsumerSingleObserver;

/**
 * Runs the action chosen by type: 0 expects a PublicCollectionLoader; any other value (a
 * SearchHubViewModel whose current query is searched again) is built by nothing here (LoadCollectionsTaskUnbuilt.java).
 */
public final class LoadCollectionsTask implements Action {

    public final int type;
    public final Object payload;

    public LoadCollectionsTask(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {

        switch (this.type) {

            case 0:

                PublicCollectionLoader loader = (PublicCollectionLoader) this.payload;
                // getClass() throws a NullPointerException here if the payload is null.
                loader.getClass();

                AppContainer.getInstance().analyticsTracker.onArticleOpened(loader.collectionStore);
                // After a save, the public collections for the article's root title are fetched
                // through a deferred single wrapped with a ResultAdapter bound to the loader.
                Single bookSingle = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(CollectionRepository.getPublicCollections(loader.service, loader.collectionStore.getRootTitle()), new ResultAdapter(2, loader));
                bookSingle.subscribe(new ConsumerSingleObserver<>(new GenericConsumer(0), new ErrorLogConsumer(3)));

                break;
            default:
                // The catalogs search re-run (LoadCollectionsTaskUnbuilt.java): nothing in this part builds it.
                throw new IllegalArgumentException("kind " + this.type);
        }
    }
}
