package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import logging.Logger;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public final class CookiePinger implements UrlPinger {

    /**
     * Static, so every instance shares one cookie store for the life of the process.
     */
    public static final CookieManager cookieManager = new CookieManager();

    @Override
    public final void ping(String url) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection =
                    (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            // Every stored cookie is sent on each ping, joined with ";" in HttpCookie's string
            // form.
            if (!cookieManager.getCookieStore().getCookies().isEmpty()) {
                urlConnection.setRequestProperty(
                        "Cookie",
                        TextUtils.join(";", cookieManager.getCookieStore().getCookies()));
            }

            urlConnection.connect();

            // Cookies are stored only from 2xx responses.
            if (urlConnection.getResponseCode() >= 200 && urlConnection.getResponseCode() < 300) {
                List<String> cookies = urlConnection.getHeaderFields().get("Set-Cookie");
                if (cookies != null) {
                    for (String cookie : cookies) {
                        // Only the first cookie parsed from each header is kept; the null URI
                        // leaves it unbound to a host.
                        cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                }
            }
        } catch (IOException e) {
            // Failures, including a malformed URL, are logged and not rethrown.
            Logger.log(e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
