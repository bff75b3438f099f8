// Plain stand-in for the video ad SDK's ad unit context (its web view and message bus), which no
// registry the build uses serves; only the members the app calls, written from its calls.
// There is no ad unit: it is ready at once, holds no web view, and replies to no request, so a
// request waiting for a reply fails at once instead of waiting for its timeout.
package app.ads.spotx;

import android.webkit.WebView;

import com.brarevio.v4.exceptions.SPXRuntimeException;

public class AdContext extends MessageBus {
    public volatile boolean ready = true;
    public WebView webView;
    public String userAgent = System.getProperty("http.agent", "");

    @Override
    public void send(SdkMessage message) {
        super.send(message);
        for (SdkMessage.ResponseFuture future : message.attachments) {
            synchronized (future) {
                if (!future.isDone()) {
                    future.result = null;
                    future.error = new SPXRuntimeException("no ad unit", null);
                    future.done = true;
                    future.completed = true;
                    future.notifyAll();
                }
            }
        }
    }
}
