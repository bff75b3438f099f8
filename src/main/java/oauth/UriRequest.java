/*
 * Abstract request base that only forwards its target URI to AbstractRequest.
 */
package oauth;

import com.nimbusds.oauth2.sdk.AbstractRequest;

import java.net.URI;

public abstract class UriRequest extends AbstractRequest {

    public UriRequest(URI uri) {
        super(uri);

    }

}
