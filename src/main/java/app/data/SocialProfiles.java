/*
 * Posts to the social profile path built from the integration id and the social id. The returned
 * Single maps the reply on the computation scheduler and then runs a success callback built with
 * the integration id.
 */
package app.data;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.callbacks.ViewCallbackRouter;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.internal.operators.single.SingleMap;

public final class SocialProfiles {

    public static io.reactivex.internal.operators.single.SingleDoOnSuccess getSocialProfile(Service service, String integrationId, String socialId) {
        var request = new RestRequest(service, com.google.android.gms.internal.measurement.u_2.b("social/profiles/", integrationId, "/", socialId));
        // observeOn moves the mapping and the success step that follow onto the computation
        // scheduler, off the thread that delivered the reply.
        single.ObservedSingle source = request.post().observeOn(Schedulers.computation());
        androidx.car.app.a_2 mapper = new androidx.car.app.a_2(3);
        SingleMap mapped = new SingleMap<>(source, mapper);
        ViewCallbackRouter onTaskFactory = new ViewCallbackRouter(15, integrationId);
        io.reactivex.internal.operators.single.SingleDoOnSuccess error = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(mapped, onTaskFactory);
        return error;
    }
}
