package app.client.shared.core.data.api;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.google.gson.JsonElement;

import io.reactivex.Single;

/** A GET of a service endpoint; execute() answers its JSON. */
public class ApiRequest {
    public final RestRequest request;

    public ApiRequest(Service service, String endpoint) {
        this.request = new RestRequest(service, endpoint);
    }

    public Single<JsonElement> execute() {
        return request.get();
    }
}
