package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Date;

public interface PageViewAnalyticsRepository {
    /**
     * Suspend-style call: the Object return is either the result or a suspension marker.
     */
    Object sendPageViewEvent(String pageUrl, String referrerUrl, String serviceName, Date pubDate, String hostName, ContinuationImpl continuation);
}
