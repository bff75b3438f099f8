package transport.cct

import android.os.Bundle
import android.util.Log
import com.facebook.FacebookException
import com.facebook.internal.FacebookDialogFragment
import com.facebook.internal.WebDialog
import com.google.firebase.encoders.EncodingException
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.i0_2
import db.JsonParser
import id.TaskContinuation
import com.google.android.gms.tasks.Task
import json.EncoderConfig
import json.JsonEncoder
import logging.Logger
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Library code that R8 merged into [CctCallback] (the datatransport CCT upload backend, Firebase Messaging's topic
 * continuation, Facebook's web-dialog completion): no caller constructs CctCallback for it. Kept verbatim as a
 * library copy, outside the build.
 */
class CctCallbackLibCopy(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : WebDialog.OnCompleteListener, TaskContinuation<i0_2, Void> {

    /**
     * Posts the gzipped JSON request; connection failures map to 500 and encoding failures to 400.
     */
    @Throws(IOException::class)
    fun send(request: UploadBackend.Request): UploadBackend.Response {
        // Only valid when target is an UploadBackend; any other target throws ClassCastException.
        val backend = target as UploadBackend
        val tag = "TRuntime.CctTransportBackend"
        val url = request.url
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = 30000
        connection.readTimeout = backend.readTimeout
        connection.doOutput = true
        // Redirects are surfaced as a response rather than followed silently.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.apiKey
        // The key header is sent only when the request carries one.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // Both streams close here, which writes the gzip trailer before responseCode is read
            // below, so the server gets a complete body.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    val config = backend.dataEncoder.encoder as EncoderConfig
                    val encoder = JsonEncoder(
                        BufferedWriter(OutputStreamWriter(stream)),
                        config.objectEncoders,
                        config.valueEncoders,
                        config.fallbackEncoder,
                        config.ignoreNullValues
                    )
                    encoder.write(request.body)
                    // finish() and then flush() push the buffered JSON into the gzip stream before
                    // it closes; otherwise the tail of the body could be lost.
                    encoder.finish()
                    encoder.writer.flush()
                }
            }
        } catch (e: ConnectException) {
            Logger.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return UploadBackend.Response(500, null, 0L)
        } catch (e: UnknownHostException) {
            Logger.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return UploadBackend.Response(500, null, 0L)
        } catch (e: EncodingException) {
            Logger.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return UploadBackend.Response(400, null, 0L)
        } catch (e: IOException) {
            Logger.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return UploadBackend.Response(400, null, 0L)
        }
        // Reading the status only after the upload has finished keeps the request from being
        // committed without its body.
        val responseCode = connection.responseCode
        val statusTag = "TRuntime.CctTransportBackend"
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        Logger.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        Logger.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
        // 301, 302 and 307 skip body parsing. Redirects are not followed (see
        // instanceFollowRedirects), so the Location header is returned for the caller to retry
        // against.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            // Any other non-200 status returns without reading the body, with a wait of 0.
            if (responseCode != 200) {
                return UploadBackend.Response(responseCode, null, 0L)
            }
            connection.inputStream.use { inputStream ->
                val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
                stream.use {
                    val waitMillis = JsonParser.parse(BufferedReader(InputStreamReader(it))).nextRequestWaitMillis
                    return UploadBackend.Response(responseCode, null, waitMillis)
                }
            }
        }
        val location = connection.getHeaderField("Location")
        return UploadBackend.Response(responseCode, URL(location), 0L)
    }

    /**
     * target must be a String here.
     */
    override fun then(taskResult: i0_2): Task<Void> {
        return FirebaseMessaging.h(target as String, taskResult)
    }


    override fun onComplete(
        values: Bundle?,
        error: FacebookException?
    ) {
        FacebookDialogFragment.w(target as FacebookDialogFragment, values, error)
    }
}
