package app.data;

import android.text.TextUtils;

import app.callbacks.CallbackRouter;
import app.puzzles.CallbackDispatcher;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.view.model.UserInfo;

import io.reactivex.Single;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import io.reactivex.internal.operators.single.SingleMap;

public final class AccountApi {
    public static CompletableFromSingle changePassword(Service service, String str, String str2) {
        JsonObject jsonObject = new JsonObject();

        if (str != null) {
            jsonObject.addProperty("currentPassword", str);
        }

        if (!TextUtils.isEmpty(str2)) {
            jsonObject.addProperty("newPassword", str2);
        }

        RestRequest restRequest = new RestRequest(service, "v1/accounts/current/password");
        restRequest.body = jsonObject.toString();
        return new CompletableFromSingle(restRequest.put());
    }

    /** The service's access token (cached, else fetched from the server); blocking. */
    public static String getAuthToken(Service service) throws com.evsanor.pressreader.android.core.net.AuthService.TokenRetrievalException {
        return com.evsanor.pressreader.android.core.net.AuthService.fetchToken(service);
    }

    /** The account's interests (the topics the user follows) as the server lists them; blocking. */
    public static com.google.gson.JsonElement getInterests(Service service) {
        return new RestRequest(service, "v1/accounts/current/interests").get().blockingGet();
    }

    public static Single<UserInfo> getUserProfile(Service service) {
        if (service.isDeviceAccount()) {
            Single source = new RestRequest(androidx.car.app.model.AppHelpers.a(), "social/profiles/current").get();
            CallbackDispatcher callbackDispatcher = new CallbackDispatcher(20, service);
            return new SingleMap<>(source, callbackDispatcher);
        }

        Single<?> restRequest = new RestRequest(service, "v1/accounts/current/profile").get();
        Single<?> restRequest2 = new RestRequest(service, "v1/accounts/current/notificationsettings").get();
        Single<?> restRequest3 = new RestRequest(androidx.car.app.model.AppHelpers.a(), "social/profiles/current").get();
        CallbackRouter callbackRouter = new CallbackRouter(15, service);

        return (Single<UserInfo>) (Single) Single.zip(restRequest, restRequest2, restRequest3, callbackRouter);
    }

    /**
     * Removes the account's link to an external (social) profile: a DELETE of
     * profile/ExternalSystems/{profileId}, run on the caller's thread (AccountViewModel's unlink
     * wraps it in a Completable on io); an error status is thrown to the caller.
     */
    public static void unlinkAccount(String profileId, Service service) {
        new RestRequest(service, "profile/ExternalSystems/" + profileId).delete().blockingGet();
    }

    public static CompletableFromSingle updateEmail(Service service, UserInfo userInfo) {
        RestRequest restRequest = new RestRequest(service, "v1/accounts/current/email");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", userInfo.email);
        restRequest.body = jsonObject.toString();

        return new CompletableFromSingle(restRequest.put());
    }

    public static CompletableFromSingle updateNotificationSettings(Service service, Boolean bool, Boolean bool2) {
        RestRequest restRequest = new RestRequest(service, "v1/accounts/current/notificationsettings");
        UserInfo userInfo = new UserInfo("", "", "", "", bool, bool2);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("enablePromotional", userInfo.enablePromotional);
        jsonObject.addProperty("enableNewsDigest", userInfo.enableNewsDigest);
        restRequest.body = jsonObject.toString();

        return new CompletableFromSingle(restRequest.put());
    }
}
