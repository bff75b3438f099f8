/*
 * Runnable that clears the given SignalRProxy by loading about:blank into it when run.
 */
package com.evsanor.pressreader.android.newspaperview;

public final class ClearPageRunnable implements Runnable {

    final SignalRProxy webView;

    public ClearPageRunnable(SignalRProxy signalrproxy) {
        webView = signalrproxy;
    }

    @Override
    public final void run() {
        webView.loadUrl("about:blank");
    }
}
