/*
 * Runs one of two RxJava mapping steps chosen by kind. Kind 0 posts a custom-catalog-loaded event
 * for a CatalogLoader and then passes on the list it was built with. Kind 1 loads article images
 * for a home feed only while the network is connected.
 */
package catalog3;

import io.reactivex.schedulers.Schedulers;
import java.util.List;

import app.feed4.HomeFeed;
import app.feed4.LoadArticleImages;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleFromCallable;
import app.ui2.NetworkUtils;
import app.bus.EventBus;

public final class TaskFunction implements Function {
    public final Object target;
    public final Object item;
    public final int kind;

    public TaskFunction(int kind, Object target, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    public final Object apply(Object obj) {
        // kind selects which of the bundled functions runs
        switch (kind) {
            case 0:
                List list = (List) obj;
                CatalogLoader loader = (CatalogLoader) target;
                // getClass() throws NullPointerException here if the target is null, so a missing
                // loader fails before any event is posted.
                loader.getClass();
                EventBus.instance.post(new Catalog.CustomCatalogLoadedEvent(loader, list));
                // The incoming list goes into the event, but the list stored in item is what moves
                // downstream.
                return (List) item;

            case 1:
                List items = (List) obj;
                HomeFeed feedRepository = (HomeFeed) target;
                feedRepository.getClass();
                // Offline, the items are passed on at once in a Single; online, image loading runs
                // on a computation thread when that Single is subscribed.
                if (!NetworkUtils.isConnected()) {
                    return io.reactivex.Single.just(items);
                }
                return new SingleFromCallable<>(new LoadArticleImages(feedRepository, (List) item, items)).subscribeOn(Schedulers.computation());

            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
