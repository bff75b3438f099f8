/*
 * Performs one blocking catalog request as a Callable. It first checks that the active network
 * uses a usual transport. It then takes the server URL from the activation or, after waiting for
 * the session to stop running, from the configured servers. Next it POSTs an XML envelope of
 * client information, authentication and the caller's request payload. The reply is parsed into an
 * XmlNode and returned as a DqResponse holding either the response element plus any command, or
 * the error; requestCatalog runs it off the main thread.
 */
package app.catalog7

import android.net.NetworkCapabilities
import android.net.TrafficStats
import android.text.TextUtils
import app.quasalio.DqActivation
import app.quasalio.DqErrorResult
import app.quasalio.DqResponse
import app.quasalio.DqSuccessResult
import app.ui.ValueHolder
import app.xml.XmlNode
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.util.concurrent.Callable
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class CatalogRequestTask(private val client: CatalogClient, private val request: ValueHolder) : Callable<DqResponse> {

    @Throws(IOException::class)
    override fun call(): DqResponse {
        // Tags sockets opened on this thread so their traffic is attributed to tag 1 in network
        // statistics.
        TrafficStats.setThreadStatsTag(1)

        var hasValidConnection = false
        val connectivityManager = client.networkInfo.connectivityManager

        // Only Wi-Fi, cellular, Bluetooth or Ethernet transports on the active network count. With
        // no active network, or none of these transports, an IOException is thrown before any URL
        // lookup.
        val activeNetwork = connectivityManager.activeNetwork
        activeNetwork?.let {
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                ) {
                    hasValidConnection = true
                }
            }
        }

        if (!hasValidConnection) {
            throw IOException("No network connection")
        }

        var serverUrl : String? = null
        // TextUtils.isEmpty(null) is true, so this block runs on every call.
        if (TextUtils.isEmpty(null)) {
            val activation = request.source as DqActivation?
            if (TextUtils.isEmpty(activation?.serverUrl)) {
                // Without a server URL on the activation, wait until the session stops running.
                // Each wait lasts at most 60 s and the loop rechecks isRunning afterwards, so
                // there is no overall limit. An interrupt is logged and ends the wait with an
                // InterruptedIOException.
                synchronized(client.session) {
                    while (client.session.isRunning) {
                        try {
                            (client.session as java.lang.Object).wait(60000)
                        } catch (e: InterruptedException) {
                            logging.Logger.e(e)
                            Thread.currentThread().interrupt()
                            throw InterruptedIOException("Interrupted while waiting for session")
                        }
                    }
                }
                // The server entry for the current serverMode is passed through session.resolve,
                // with a missing entry replaced by orEmpty(); serverUrl stays null afterwards only
                // if resolve returns null.
                serverUrl = client.session.resolve(client.prefs.servers[client.prefs.serverMode].orEmpty())
            } else {
                serverUrl = activation?.serverUrl
            }
        }

        val result: DqResponse
        // A null URL becomes an error result rather than a thrown exception.
        if (serverUrl == null) {
            val e = IOException("No server url")
            result = DqResponse(DqErrorResult(e))
        } else {
            val b = Request.Builder()
            // OkHttp's url() throws IllegalArgumentException for a string it cannot parse, and
            // that exception escapes call().
            b.url(serverUrl)

            val info = client.clientInfo
            val affiliation = info.affiliation
            val clientIdHash = client.deviceToken
            val locale = client.locale
            val applicationId = client.applicationId

            // Client fields are HTML-escaped before insertion. The two %s placeholders are filled
            // later by String.format with the request type attribute and the request body.
            val template = "<?xml version='1.0' encoding='UTF-8'?>" +
                "<nd version='1.0'>" +
                "<client-info>" +
                "<software>PRAndroid</software>" +
                "<version>" + TextUtils.htmlEncode(info.codeVersion) + "</version>" +
                "<app-version>" + TextUtils.htmlEncode(info.appVersion) + "</app-version>" +
                "<client-type>PC</client-type>" +
                "<client-subtype>Tablet</client-subtype>" +
                "<system-manufacturer>" + TextUtils.htmlEncode(info.systemManufacturer) + "</system-manufacturer>" +
                "<system-model>" + TextUtils.htmlEncode(info.systemModel) + "</system-model>" +
                "<installkey1>" + TextUtils.htmlEncode(affiliation) + "</installkey1>" +
                "<client-locale-language>" + TextUtils.htmlEncode(locale.language) + "</client-locale-language>" +
                "<client-locale-country>" + TextUtils.htmlEncode(locale.country) + "</client-locale-country>" +
                "<client-locale-variant>" + TextUtils.htmlEncode(locale.variant) + "</client-locale-variant>" +
                "<application-id>" + TextUtils.htmlEncode(applicationId) + "</application-id>" +
                "<default-service-name>" + TextUtils.htmlEncode(info.serviceName) + "</default-service-name>" +
                "<device-token>" + TextUtils.htmlEncode(clientIdHash) + "</device-token>" +
                "</client-info>" +
                "<request id='0' type='%s'>%s</request>" +
                "</nd>"

            val sb13 = StringBuilder()
            val sb = StringBuilder()
            // Service and user names are escaped, while the activation and client numbers are
            // appended as they are; together they form the authentication part of the body.
            sb.append("<service-name>")
                .append(TextUtils.htmlEncode((request.source as DqActivation?)?.serviceName))
                .append("</service-name>")
                .append("<authentication>")
                .append("<user-name>")
                .append(TextUtils.htmlEncode((request.source as DqActivation?)?.userName))
                .append("</user-name>")
                .append("<activation-number>")
                .append((request.source as DqActivation?)?.activationNumber)
                .append("</activation-number>")
                .append("<client-number>")
                .append(info.clientNumber)
                .append("</client-number>")
                .append("</authentication>")

            // The caller's expected value is appended after the authentication block as raw XML,
            // with no escaping.
            val requestHasMember = (request.expected as String?)
            val requestBody = sb13.append(sb.toString())
                .append(requestHasMember)
                .toString()

            // request.parent becomes the type attribute of the request element, and requestBody
            // becomes its content.
            val fullBody = String.format(template,
                *arrayOf<Any?>(
                    request.parent as String?,
                    requestBody
                )
            )

            var mediaType: MediaType? = null
            try {
                mediaType = "text/xml".toMediaType()
            } catch (ignored: IllegalArgumentException) {
            }

            // text/xml carries no charset, so charset(null) returns null and the type is rebuilt
            // as text/xml; charset=utf-8 with UTF-8 encoding. A type that already named a charset
            // would keep it.
            var charset = Charsets.UTF_8
            if (mediaType != null) {
                val resolvedCharset = mediaType.charset(null)
                if (resolvedCharset == null) {
                    charset = Charsets.UTF_8
                    mediaType = try {
                        (mediaType.toString() + "; charset=utf-8").toMediaType()
                    } catch (ignored: IllegalArgumentException) {
                        null
                    }
                } else {
                    charset = resolvedCharset
                }
            }

            // Encoding to bytes first makes the length the byte count rather than the character
            // count: é is one character but two bytes in UTF-8.
            val requestBytes = fullBody.toByteArray(charset)
            val contentLength = requestBytes.size
            b.method("POST", requestBytes.toRequestBody(mediaType, 0, contentLength))

            // Runs the call synchronously through Firebase Performance instrumentation. A network
            // IOException here propagates out of call() instead of becoming an error result.
            val httpResponse = FirebasePerfOkHttpClient.execute(client.httpClient.newCall(b.build()))
            result = try {
                // Parsing does not depend on the HTTP status. A missing body or a parse failure is
                // logged and returned as DqErrorResult.
                val inputStream = httpResponse.body?.source()?.inputStream()
                val xml = XmlNode().apply {
                    parse(InputStreamReader(inputStream))
                }

                val responseNode = xml.getChild("response")
                // The command is read from the document root, alongside the response element.
                val command: CatalogCommand? = CatalogClient.parseCommand(xml)
                DqResponse(DqSuccessResult(responseNode, command))
            } catch (e: Exception) {
                logging.Logger.e(e)
                DqResponse(DqErrorResult(e))
            } finally {
                // Closing in finally releases the connection whether parsing succeeds or fails.
                httpResponse.close()
            }
        }
        return result
    }
}
