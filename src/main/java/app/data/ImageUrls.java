/*
 * Supplies image base URLs. A process-wide BehaviorSubject holds the current thumbnail base URL:
 * publish sets it and getBaseUrl reads it. getImageUrls and getThumbnailUrls run their callables
 * on the io scheduler. Each logs a failure under the service name plus its own label, then emits a
 * fixed fallback value instead of failing.
 */
package app.data;

import catalog3.CatalogCallable;
import kotlin.collections.CollectionsKt;


import com.evsanor.pressreader.android.core.Service;

import app.callbacks.ErrorHandler;

import app.repository.ProductMapperFunction;

import io.reactivex.Single;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

public final class ImageUrls {

    public static final BehaviorSubject<String> EMPTY = BehaviorSubject.createDefault("");

    /** The holder the chosen thumbnail base URL is published through. */
    public static final ImageUrls instance = new ImageUrls();

    /** Makes url the current thumbnail base URL (the value of EMPTY). */
    public final void publish(String url) {
        EMPTY.onNext(url);
    }

    /** The configured image base URL (the one publish() last set; empty when none). */
    public final String getBaseUrl() {
        return EMPTY.getValue();
    }

    public static final List<String> CDN_URLS = CollectionsKt.listOf(
            "https://cdn-img.newsstand.example/docserver/getimage.aspx"
    );

    public static final Single<String> getImageUrls(Service service) {
        var callable = new app.device.BackgroundTaskCallable(2, service);
        var async = new SingleFromCallable<>(callable);
        var base = async.subscribeOn(Schedulers.io());
        // With a null service the concatenated log tag begins with the text "null".
        var tag = service != null ? service.getName() : null;
        // After an error the caller gets the fixed resource URL, so this Single never ends in an
        // error.
        var loggable = base.doOnError(bus.Observables.logError(tag + "/getImagesUrls")).onErrorReturnItem("https://cdn-res.newsstand.example/res/en-us/g3/t259784075/images/");
        return loggable;
    }

    public static final SingleMap getThumbnailUrls(Service service) {
        var callable = new CatalogCallable(1, service);
        var async = new SingleFromCallable<>(callable);
        var base = async.subscribeOn(Schedulers.io());
        var tag = service != null ? service.getName() : null;
        // On failure the fixed CDN list is emitted, so the mapping step below still receives a
        // list to map.
        var loggable = base.doOnError(bus.Observables.logError(tag + "/getThumbnailUrls")).onErrorReturnItem(CDN_URLS);
        var mapped = new SingleMap<>(loggable, new ErrorHandler(13, new ProductMapperFunction(2)));
        return mapped;
    }
}
