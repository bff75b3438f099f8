// Plain stand-in for the Open Measurement (OM) ad SDK, which no registry the build uses serves; only the members the
// app calls, written from its calls.
// The state publisher of one ad session: its web view and whether the ad was last seen visible.
package ads;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public final class AdState {

    public enum Visibility { AD_STATE_IDLE, AD_STATE_VISIBLE, AD_STATE_NOTVISIBLE }

    public WeakReference<WebView> reference;
    public Visibility visibility = Visibility.AD_STATE_IDLE;
    public long delay;

    public AdState(WebView webView) {
        reference = new WeakReference<>(webView);
    }

    public WebView getView() {
        return reference.get();
    }

    public WebView getTarget() {
        return reference.get();
    }

    public void release() {
        reference.clear();
    }
}
