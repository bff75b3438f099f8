/*
 * Sends batches of read-article events as JSON POST requests. sendReadArticlesData picks a
 * service, fetches a token for it, chooses the endpoint by event type, then opens a connection
 * through openPostConnection, writes the body and waits for the reply; each early exit or I/O
 * failure ends quietly, with failures only logged.
 */
package com.evsanor.pressreader.android.core.net

import android.net.Uri
import android.text.TextUtils
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import app.di5.AppContainer
import logging.Logger
import app.onlineview.OnlineViewResource
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL
import java.util.Locale

object PressReaderRequests {
    /**
     * Returns an unconnected POST connection wrapped for Firebase Performance monitoring, carrying
     * JSON headers, the device user agent and 30000 ms (30 s) connect and read timeouts.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun openPostConnection(url: String): HttpURLConnection {
        val connection = FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as HttpURLConnection
        connection.useCaches = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Accept-Encoding", "gzip, deflate")
        connection.setRequestProperty(
            "Accept",
            "application/json, text/javascript, */*; q=0.01"
        )
        connection.setRequestProperty(
            "Accept-Language",
            RestRequest.localeTag(Locale.getDefault())
        )
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty(
            "User-Agent",
            AppContainer.getInstance().deviceInfo.userAgent
        )
        connection.connectTimeout = 30000
        connection.readTimeout = 30000
        return connection
    }

    @JvmStatic
    fun sendReadArticlesData(eventType: Int, eventsForRequest: String?) {
        if (TextUtils.isEmpty(eventsForRequest)) return
        var connection: HttpURLConnection? = null
        val serviceManager = AppContainer.getInstance().coreServiceManager
        val servicesCache = serviceManager.servicesByKey
        // Null when no services are cached; with anonymous users enabled the first cached service
        // is used, otherwise the one keyed by the general info's service key.
        val service =
            if (servicesCache.isEmpty()) null else if (serviceManager.appConfiguration.authentication.isAnonymousUserEnabled) servicesCache.values.first() else serviceManager.getServiceByKey(serviceManager.generalInfo.serviceKey)
        val pamtoken: String?
        pamtoken = try {
            AuthService.fetchToken(service)
        } catch (e: AuthService.TokenRetrievalException) {
            Logger.logErrorReport(e)
            return
        }
        if (TextUtils.isEmpty(pamtoken)) return
        // Event type 4 posts to the batch collect path on the book events host, with the token
        // URL-encoded; an empty host yields a null path and skips the send. Other types use the
        // ReadArticles/Add URL.
        val path: String? = if (eventType == 4) {
            val bookEventsResource = OnlineViewResource.bookEventsResource
            val bookEventsHost = bookEventsResource.peekPending()
            if (TextUtils.isEmpty(bookEventsHost)) null else (bookEventsHost
                    + "v1/collect/batch/?accessToken=" + Uri.encode(pamtoken))
        } else {
            OnlineViewResource.onlineViewResource.buildUrl(service, pamtoken, "ReadArticles/Add")
        }
        if (TextUtils.isEmpty(path)) return
        try {
            connection = openPostConnection(path!!)
            OutputStreamWriter(connection.outputStream, "UTF-8").use { writer ->
                writer.write(
                    eventsForRequest
                )
            }
            // Reading the response code makes the request complete; the status itself is not
            // inspected.
            connection.responseCode
        } catch (e: MalformedURLException) {
            Logger.logErrorReport(e)
        } catch (e: ProtocolException) {
            Logger.logErrorReport(e)
        } catch (e: IOException) {
            Logger.logErrorReport(e)
        } finally {
            connection?.disconnect()
        }
    }
}
