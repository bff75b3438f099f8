/*
 * Clears the WebView cache, disk files included, by calling clearCache(true) on a new WebView
 * built on the app context.
 */
package app.onlineview;

import android.webkit.WebView;

import app.di5.AppContainer;

public final class CacheClearer implements Runnable {
    @Override
    public final void run() {
        new WebView(AppContainer.getInstance().appContext).clearCache(true);
    }
}
