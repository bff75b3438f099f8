/*
 * Sends a GET request to a URL, instrumented by Firebase Performance, and keeps cookies between
 * pings in one static CookieManager that all instances share. Cookies stored for the target URI go
 * out in the Cookie header. Set-Cookie headers from a 2xx response are stored for the next ping.
 * I/O and URI errors are logged rather than thrown, and the connection is disconnected whenever it
 * was opened.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import logging.Logger;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

public final class CookiePinger implements UrlPinger {

    /**
     * Because the manager is static, cookies persist for the life of the process across all
     * CookiePinger instances.
     */
    public static final CookieManager cookieManager = new CookieManager();

    @Override
    public final void ping(String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL target = new URL(url);
            urlConnection =
                    (HttpURLConnection) FirebasePerfUrlConnection.instrument(target.openConnection());
            // The cookies stored for the ping's host are sent, joined with ";" in HttpCookie's
            // string form.
            if (!cookieManager.getCookieStore().get(target.toURI()).isEmpty()) {
                urlConnection.setRequestProperty(
                        "Cookie",
                        TextUtils.join(";", cookieManager.getCookieStore().get(target.toURI())));
            }

            urlConnection.connect();

            // Cookies are kept only from 2xx responses; for example, a 404 that carries Set-Cookie
            // stores nothing.
            if (urlConnection.getResponseCode() >= 200 && urlConnection.getResponseCode() < 300) {
                List<String> cookies = urlConnection.getHeaderFields().get("Set-Cookie");
                if (cookies != null) {
                    for (String cookie : cookies) {
                        // Only the first cookie parsed from each header is kept, bound to the
                        // host that set it.
                        cookieManager.getCookieStore().add(target.toURI(), HttpCookie.parse(cookie).get(0));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            Logger.log(e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
