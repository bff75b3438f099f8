// Plain stand-in for the Open Measurement (OM) ad SDK, which no registry the build uses serves; only the members the
// app calls, written from its calls.
package app.ads.omsdk;

import android.webkit.WebView;

/** The context of one ad session: the partner, the ad's web view and the kind of content. */
public final class AdContextInfo {
    public final Object partner;
    public final WebView webView;
    public final ContextType contextType;

    public AdContextInfo(Object partner, WebView webView, ContextType contextType) {
        this.partner = partner;
        this.webView = webView;
        this.contextType = contextType;
    }
}
