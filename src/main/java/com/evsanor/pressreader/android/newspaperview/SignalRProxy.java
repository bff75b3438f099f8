/*
 * WebView that, when jsEnabled is set, exposes JsBridge to page script as jwindow, so the page can
 * report readiness and forward hub messages to listener, and runs hub.subscribe in the page for a
 * hub and event. subscribeToHub polls on the main handler every 100 ms until the page's ready()
 * call sets the ready flag, then posts the script to the main handler. With jsEnabled false the
 * constructor sets nothing up and subscribeToHub returns at once.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.core.MainHandler;

public class SignalRProxy extends WebView {
    final JsBridge bridge = new JsBridge();
    public final boolean jsEnabled = false;
    public MessageListener listener;
    /**
     * Set by JsBridge.ready from page script and read by subscribeToHub; nothing resets it to
     * false.
     */
    private boolean ready;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public SignalRProxy(Context context) {
        super(context);
        if (jsEnabled) {
            getSettings().setJavaScriptEnabled(true);
            setWebViewClient(new WebViewClient());
            setWebChromeClient(new WebChromeClient());
            addJavascriptInterface(bridge, "jwindow");
        }
    }

    public final void subscribeToHub(final String hubName, final String eventName) {
        if (!jsEnabled) {
            return;
        }

        if (!ready) {
            // Retry until the page reports that the hub is ready
            MainHandler.init();
            // Re-enters with the same arguments after 100 ms, and keeps reposting for as long as
            // ready stays false.
            MainHandler.mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    subscribeToHub(hubName, eventName);
                }

            }, 100L);
        } else {
            MainHandler.init();
            MainHandler.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // evaluateJavascript exists only from API 19, so older versions load a
                    // javascript: URL instead; the result callback is not used.
                    if (Build.VERSION.SDK_INT < 19) {
                        loadUrl(String.format("javascript:hub.subscribe('%s','%s');", new Object[] {
                            hubName, eventName
                        }));
                    } else {
                        evaluateJavascript(String.format("hub.subscribe('%s','%s');", new Object[] {
                            hubName, eventName
                        }), null);
                    }
                }

            });
        }
    }

    /**
     * Its annotated methods are callable from page script as jwindow.call and jwindow.ready.
     */
    private final class JsBridge {

        @JavascriptInterface
        public final void call(String hubName, String eventData) {
            // Messages arriving with no listener set are dropped.
            if (listener != null) {
                listener.onMessage(hubName, eventData);
            }
        }

        @JavascriptInterface
        public final void ready() {
            ready = true;
        }

    }

    /**
     * Receives the hub name and event data in the order JsBridge.call passes them.
     */
    public static interface MessageListener {

        public void onMessage(String s, String s1);
    }
}
