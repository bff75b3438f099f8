/*
 * When the auth page closes its window, dismisses the AuthDialog and may report a cancel to its
 * callback.
 */
package auth;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class AuthWebChromeClient extends WebChromeClient {
    public final AuthDialog dialog;

    public AuthWebChromeClient(AuthDialog authDialog) {
        this.dialog = authDialog;
    }

    @Override
    public final void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);
        this.dialog.dismiss();
        // A cancel is reported only with a callback, an unfinished dialog, and a known URL outside
        // processauthorization; a null URL reports nothing.
        if (this.dialog.callback != null && !this.dialog.finished && webView.getUrl() != null && !webView.getUrl().contains("externalauth/processauthorization")) {
            this.dialog.callback.onCancel();
        }
    }
}
