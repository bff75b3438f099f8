package app.data;

import app.async.TypedCallback;
import com.evsanor.pressreader.android.core.net.RestRequest;

public final class SubscriptionRequests {
    /**
     * GET for the ManageSubscription case of a profile, e.g. "p1" gives
     * subscriptions/behaviourprofiles/p1/cases/ManageSubscription.
     */
    public static io.reactivex.internal.operators.single.SingleMap getManageSubscriptionRequest(String str) {
        RestRequest restRequest = new RestRequest(androidx.car.app.model.AppHelpers.a(), TypedCallback.concatThree("subscriptions/behaviourprofiles/", str, "/cases/ManageSubscription"));
        io.reactivex.Single map = restRequest.get();
        io.reactivex.functions.Function<com.google.gson.JsonElement, ManageSubscriptionCase> parser = ManageSubscriptionCase::parse;
        return new io.reactivex.internal.operators.single.SingleMap<>(map, parser);
    }

    /**
     * The behaviour profile's ManageSubscription case (the accounts screen opens its page, and a
     * linked social profile's unlink popup asks whether the profile loads).
     */
    @SuppressWarnings("unchecked")
    public static io.reactivex.Single<ManageSubscriptionCase> getBehaviourProfile(String profileName) {
        return (io.reactivex.Single<ManageSubscriptionCase>) getManageSubscriptionRequest(profileName);
    }

    /** A behaviour profile's ManageSubscription case: the page the user manages the subscription on. */
    public static final class ManageSubscriptionCase {
        public final String url;

        public ManageSubscriptionCase(String url) {
            this.url = url;
        }

        /** The reply {"url": ...}; a reply without a url fails the request. */
        public static ManageSubscriptionCase parse(com.google.gson.JsonElement json) {
            com.google.gson.JsonObject object = json.getAsJsonObject();
            if (!object.has("url") || object.get("url").isJsonNull()) {
                throw new IllegalStateException("The ManageSubscription case has no url");
            }
            return new ManageSubscriptionCase(object.get("url").getAsString());
        }

        /** The case's page, signed in with the user's token (the token query parameter). */
        public String buildAuthUrl(String token) {
            return android.net.Uri.parse(url).buildUpon().appendQueryParameter("token", token).build().toString();
        }
    }
}
