package app.ads.spotx;

/**
 * The ad unit's bus: the page the ads run in (webView), whether that page is ready for requests
 * (AdSessionBase.loadAds waits on this object until ready is set, so whoever sets it notifies
 * on it) and the user agent the ad requests report (AdRequestBuilder).
 */
public class AdContext extends MessageBus {
    public volatile boolean ready;
    public String userAgent;
}
