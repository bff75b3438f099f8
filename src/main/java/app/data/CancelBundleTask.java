/*
 * When run as an Rx Action, sends a cancel-bundle API request for one user product id. The id is
 * wrapped as an XML element and set as the request's fallbackContent, and exceptions from the
 * request propagate out of run.
 */
package app.data;

import android.os.Bundle;

import com.evsanor.pressreader.android.core.Service;

import java.util.Iterator;

public final class CancelBundleTask implements io.reactivex.functions.Action {
    public final int userProductId;
    public final Service service;

    public CancelBundleTask(int n, Service service) {
        this.userProductId = n;
        this.service = service;
    }

    @Override
    public final void run() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("user-product-id", this.userProductId);
        ApiRequest apiRequest = new ApiRequest("cancel-bundle", false);
        // Each Bundle key becomes <key>value</key> with the value passed through encodeText, so id
        // 42 gives <user-product-id>42</user-product-id>.
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = bundle.keySet().iterator();
        while (it.hasNext()) {
            Object[] objArr = new Object[2];
            Object[] objArr2 = new Object[1];
            String next = it.next();
            objArr2[0] = bundle.get(next);
            objArr[0] = next;
            objArr[1] = ApiRequest.encodeText(String.format("%s", objArr2));
            sb.append(String.format("<%1$s>%2$s</%1$s>", objArr));
        }
        apiRequest.fallbackContent = sb.toString();
        apiRequest.request(this.service, null);
    }
}
