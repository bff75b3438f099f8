package app.data;

import app.compose.StringBuilderUtils;
import app.async.TypedCallback;
import com.evsanor.pressreader.android.core.net.RestRequest;

public final class SubscriptionRequests {
    /**
     * GET for the ManageSubscription case of a profile, e.g. "p1" gives
     * subscriptions/behaviourprofiles/p1/cases/ManageSubscription.
     */
    public static io.reactivex.internal.operators.single.SingleMap getManageSubscriptionRequest(String str) {
        RestRequest restRequest = new RestRequest(androidx.car.app.model.a_2.a(), TypedCallback.concatThree("subscriptions/behaviourprofiles/", str, "/cases/ManageSubscription"));
        io.reactivex.Single map = restRequest.get();
        StringBuilderUtils stringBuilderUtils = new StringBuilderUtils(8);
        return new io.reactivex.internal.operators.single.SingleMap<>(map, stringBuilderUtils);
    }
}
