/*
 * Contract for sending a request to a URL without returning a result.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

public interface UrlPinger {
    void ping(String url);
}
