/*
 * Handles element end text in one of two modes chosen at construction. Mode 0 stores the text as
 * the value of the ApiRequest.Command held in a MutableRef. Any other mode sets a
 * ProxyHostResolver's proxyHost.
 */
package app.data;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.ui2.MutableRef;

public final class TextValueListener implements EndTextElementListener {
    public final int type;
    public final Object target;

    public TextValueListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void end(String body) {
        switch (this.type) {
            case 0:
                ((ApiRequest.Command) ((MutableRef) this.target).value).value = body;
                return;
            default:
                ProxyHostResolver pressReaderHostResolver = ((ProxyHostResolver) this.target);
                pressReaderHostResolver.getClass();
                // Empty or null text keeps the resolver's previous proxyHost.
                if (!TextUtils.isEmpty(body)) {
                    pressReaderHostResolver.proxyHost = body;
                    return;
                }
                return;
        }
    }
}
