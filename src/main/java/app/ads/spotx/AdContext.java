// Plain stand-in for the video ad SDK's ad unit (the SDK is not served): see the class comment.
package app.ads.spotx;

import com.brarevio.v4.exceptions.SPXRuntimeException;

/**
 * The ad unit's bus: the page the ads run in (webView), whether the unit takes requests (ready;
 * AdSessionBase.loadAds waits on this object until it is set) and the user agent the ad requests
 * report (AdRequestBuilder). No ad unit page answers in this part of the program: the unit is
 * ready at once, and a sent request's reply futures fail at once instead of waiting for their
 * timeout.
 */
public class AdContext extends MessageBus {
    public volatile boolean ready = true;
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
