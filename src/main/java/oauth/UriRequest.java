package oauth;

import requests.BaseRequest;

import java.net.URI;

/**
 * Base for requests built from one endpoint URI, which is handed to BaseRequest.
 */
public abstract class UriRequest extends BaseRequest {

    public UriRequest(URI uri) {
        super(uri);

    }

}
