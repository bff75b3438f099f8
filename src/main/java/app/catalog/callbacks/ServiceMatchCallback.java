/*
 * Error handler for a request made for one service. When invoked with a failure, it reports an
 * error Resource built from the original loading request, but only if that service is still the
 * app's active service, so failures from a service the user has since left are dropped. The error
 * goes to the BehaviorSubject sink and then, if one is given, to onResult.
 */
package app.catalog.callbacks;

import app.callbacks3.MultiActionFunction;

import app.di5.AppContainer;

import app.ui2.Resource;

import com.evsanor.pressreader.android.core.Service;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ServiceMatchCallback implements Function1 {
    public final Service service;
    public final PromoBannerProvider provider;
    public final Resource.Loading request;
    public final io.reactivex.subjects.BehaviorSubject sink;
    public final MultiActionFunction onResult;

    public ServiceMatchCallback(Service service, PromoBannerProvider provider, Resource.Loading request, io.reactivex.subjects.BehaviorSubject sink, MultiActionFunction onResult) {
        this.service = service;
        this.provider = provider;
        this.request = request;
        this.sink = sink;
        this.onResult = onResult;
    }

    @Override
    public final Object invoke(Object p0) {
        // The argument must be a Throwable or this cast throws; its value is not read further.
        Throwable it = (Throwable) p0;
        Service current = AppContainer.getInstance().getCoreServiceManager().getActiveService();
        if (this.service.equals(current)) {
            Resource.Error error = Resource.errorFrom(request, "", true);
            sink.onNext(error);
            MultiActionFunction multiActionFunction = onResult;
            if (multiActionFunction != null) {
                multiActionFunction.invoke(error);
            }
        }
        return Unit.INSTANCE;
    }
}
