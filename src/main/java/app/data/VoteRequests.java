package app.data;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.collection.CallbackDispatcher;

public final class VoteRequests {
    /**
     * Sends the vote as a decimal string for the given id; the id is also handed to the step that
     * runs after mapping.
     */
    public static io.reactivex.internal.operators.single.SingleDoOnSuccess voteRequest(Service service, String id, int voteValue) {
        RestRequest restRequest = new RestRequest(service, "social/vote");
        restRequest.addQueryParameter("id", id);
        restRequest.addQueryParameter("vote", String.valueOf(voteValue));
        io.reactivex.Single source = restRequest.get();
        com.facebook.g_2 mapper = new com.facebook.g_2(6);
        io.reactivex.internal.operators.single.SingleMap map = new io.reactivex.internal.operators.single.SingleMap<>(source, mapper);
        CallbackDispatcher disp = new CallbackDispatcher(19, id);
        return new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(map, disp);
    }
}
