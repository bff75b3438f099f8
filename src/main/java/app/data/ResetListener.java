/*
 * At an element's start, clears the owning ApiRequest's error code, error message and account
 * devices, so values from earlier parsing do not carry into this response.
 */
package app.data;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public final class ResetListener implements StartElementListener {
    public final ApiRequest owner;

    public ResetListener(ApiRequest o) {
        this.owner = o;
    }

    @Override
    public final void start(Attributes attributes) {
        ApiRequest apiRequest = this.owner;
        apiRequest.errorCode = 0;
        apiRequest.errorMessage = null;
        apiRequest.accountDevices.clear();
    }
}
