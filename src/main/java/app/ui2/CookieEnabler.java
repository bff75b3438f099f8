/*
 * RxJava Action that turns on WebView cookie acceptance, including file-scheme cookies; any error
 * thrown is logged and not passed on.
 */
package app.ui2;

import android.webkit.CookieManager;

public final class CookieEnabler implements io.reactivex.functions.Action {

    @Override
    public final void run() {
        try {
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.setAcceptFileSchemeCookies(true);
        } catch (Throwable t) {
            logging.Logger.e(t);
        }
    }
}
