package beacon;

import java.net.HttpURLConnection;
import java.net.URL;

import app.ads.spotx.AdContext;
import app.ads.spotx.SdkMessage;
import logging.Logger;

/**
 * Sends one beacon of an ad: a GET of the tracking URL the ad unit's BeaconMessage carries,
 * with the ad unit's user agent. The payload key "url" is not named by any code in this part of
 * the program (BeaconHandler only hands on the message); a message without it sends nothing.
 */
public final class BeaconTask implements Runnable {
    public SdkMessage message;
    public AdContext adContext;

    @Override
    public void run() {
        String url = message.getString("url");
        if (url == null || url.isEmpty())
            return;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (adContext != null && adContext.userAgent != null)
                connection.setRequestProperty("User-Agent", adContext.userAgent);
            connection.getResponseCode();
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
