/*
 * Builds a JSON body from a provider name, token and auth type, posts it to the
 * token-authorization endpoint and returns the request's Single.
 */
package app.data;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

public final class ExternalAuthRequests {

    public static io.reactivex.Single authorizeExternalToken(Service service, String source, String token, String authType, boolean linkToCurrent) {
        var body = new JsonObject();
        body.addProperty("provider", source);
        body.addProperty("token", token);
        // syncOnly is always sent as false, while linkToCurrentAccount carries the caller's
        // choice.
        body.addProperty("linkToCurrentAccount", Boolean.valueOf(linkToCurrent));
        body.addProperty("authType", authType);
        body.addProperty("syncOnly", false);

        var request = new RestRequest(service, "ExternalAuth/AuthorizeToken");
        request.body = body.toString();

        return request.post();
    }
}
