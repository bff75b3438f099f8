/*
 * Gets an auth ticket and then an access token for a Service, and caches both in PreloadCache with
 * expiry times. fetchToken first checks the cache under the service's phone field. On a miss it
 * calls fetchAuthTicket, builds a token URL from the ticket, opens a connection, and reads Token
 * and ExpiresIn from the JSON reply. fetchAuthTicket keys its cache by a CRC32 of the request URL,
 * and fills the ticket and its expiry through listeners set on the response element's children.
 * Both methods are synchronized on the class, so concurrent callers run one at a time.
 */
package com.evsanor.pressreader.android.core.net;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.evsanor.pressreader.android.core.Service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.zip.CRC32;

import app.data.ApiRequest;
import app.data.PreloadCache;
import app.di5.AppContainer;
import app.onlineview.OnlineViewResource;
import app.library.TextFieldListener;
import app.library.ValueParsingListener;
import app.ui2.MutableRef;

import logging.Logger;

import org.json.JSONObject;

public final class AuthService {

    public static synchronized String fetchAuthTicket(Service service, boolean forceRefresh) {
        final MutableRef<String> authTicket = new MutableRef<String>();
        // The default expiry is one hour from now (3,600,000 ms). It stays in effect when no
        // expiration-date value is parsed into the ref.
        final MutableRef<Long> expiresMs = new MutableRef<Long>(new Date().getTime() + 3600000L);
        ApiRequest ticketRequest = new ApiRequest("get-auth-ticket", false);
        final String requestBody = String.format(ticketRequest.getFormat(), ticketRequest.name, ticketRequest.getParameters(service));
        // The key joins the server URL and the formatted request body, so different parameters for
        // the same service give different cache entries.
        final String key = ApiRequest.getServerUrl(service) + requestBody;
        // the cache key is the CRC32 of the request URL, in hex
        CRC32 crc = new CRC32();
        byte[] keyBytes = key.getBytes();
        crc.update(keyBytes, 0, keyBytes.length);
        // Long.toHexString drops leading zeros, so a checksum of 0x0000ABCD becomes the key
        // "abcd".
        String cachedKey = Long.toHexString(crc.getValue());

        // forceRefresh skips only the cache read. A freshly fetched ticket is still written back
        // under the same key.
        if (!forceRefresh) {
            String ticketInCache = (String) PreloadCache.cache.get(cachedKey);
            if (ticketInCache != null) {
                return ticketInCache;
            }
        }

        // Any failure in the request is logged at debug level and swallowed. The method then
        // returns whatever the ticket listener had set, which is usually null.
        try {
            ticketRequest.responseElement.getChild("auth-ticket")
                    .setEndTextElementListener(new TextFieldListener(1, authTicket));
            ticketRequest.responseElement.getChild("expiration-date").setEndTextElementListener(
                    new ValueParsingListener(expiresMs, 2));
            ticketRequest.request(service, null);
        } catch (Throwable ex) {
            Logger.Tree log = Logger.log;
            log.tag("Auth Services");
            log.debug(ex);
        }
        // Only non-empty tickets are cached. A null or empty ticket goes back to the caller
        // unchanged, and fetchToken turns it into an exception.
        if (authTicket.value != null && authTicket.value.length() > 0) {
            PreloadCache.cache.put(cachedKey, expiresMs.value, authTicket.value);
        }
        return authTicket.value;
    }

    public static synchronized String fetchToken(Service service) throws TokenRetrievalException {
        if (service == null) {
            throw new TokenRetrievalException("Service is null");
        }
        // The token cache is keyed by the service's phone field and shares PreloadCache with the
        // CRC-keyed ticket entries.
        String key = service.phone;
        String token = (String) PreloadCache.cache.get(key);
        if (token != null) {
            return token;
        }
        // forceRefresh is false here, so a cached, unexpired ticket is reused instead of being
        // requested again.
        String ticket = fetchAuthTicket(service, false);
        if (TextUtils.isEmpty(ticket)) {
            throw new TokenRetrievalException("Ticket is empty");
        }
        String url = OnlineViewResource.onlineViewResource.getTokenUrl(service, ticket);
        if (TextUtils.isEmpty(url)) {
            throw new TokenRetrievalException("GetToken URI is empty");
        }
        try {
            final URL getTokenUrl = new URL(url);
            HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(
                    getTokenUrl.openConnection());
            String userAgentInfo = AppContainer.getInstance().generalInfo.userAgent;
            con.setRequestProperty("User-Agent", userAgentInfo);
            Logger.Tree log = Logger.log;
            log.tag("Auth Services");
            log.info("User-Agent: %s", userAgentInfo);
            try {
                log.tag("Auth Services");
                log.info("auth [RQ]:\n" + url);

                // Any status other than 200 skips parsing, logs the code and the error body, and
                // returns null after the finally block disconnects.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuilder responseBuffer = new StringBuilder();
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                        String inputLine;
                        while ((inputLine = in.readLine()) != null) {
                            responseBuffer.append(inputLine);
                        }
                    }
                    String buf = responseBuffer.toString();
                    JSONObject o = new JSONObject(buf);
                    // optString returns an empty string when Token is missing. That empty value is
                    // returned but not cached.
                    token = o.optString("Token");
                    if (token != null && token.length() > 0) {
                        int expiresInSeconds = o.optInt("ExpiresIn");
                        // For example, ExpiresIn 3600 gives now + 3,600,000 ms. The 1000L keeps
                        // the multiplication in long arithmetic. A missing ExpiresIn reads as 0,
                        // so the token is cached with an expiry of now.
                        long expiresInMs = new Date().getTime() + expiresInSeconds * 1000L;
                        PreloadCache.cache.put(key, expiresInMs, token);
                    }
                    log.tag("Auth Services");
                    log.info("auth [RS]: " + buf.length() + " chars");
                    return token;
                }
                log.tag("Auth Services");
                log.warn("auth [RS]: Code:" +
                        con.getResponseCode() + "(ws:" + con.getHeaderFields().get("ws") + "), Content: " + RestRequest.readErrorBody(con));
            } finally {
                con.disconnect();
            }
            return null;
        } catch (Exception ex) {
            Logger.logError(ex);
        }
        return null;
    }

    public static class TokenRetrievalException extends Exception {
        public TokenRetrievalException(String detailMessage) {
            super(detailMessage);
        }
    }

}
