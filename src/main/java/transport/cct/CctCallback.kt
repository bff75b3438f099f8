package transport.cct

import app.callbacks6.AccountCallback
import actions.ActionCallback
import android.os.Bundle
import android.util.Log
import articles.SimilarArticleItem
import app.catalog.cache.PairCombiner
import com.facebook.FacebookException
import com.facebook.internal.FacebookDialogFragment
import com.facebook.internal.WebDialog
import com.google.firebase.encoders.EncodingException
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.i0_2
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileTrackerErrorLog
import db.JsonParser
import functions.Combiner
import id.TaskContinuation
import com.google.android.gms.tasks.Task
import json.EncoderConfig
import json.JsonEncoder
import listeners.Listener
import app.callbacks3.ReaderLocationCallback
import logging.Logger
import mapping.Mapper
import app.onboarding2.StatusMerger
import io.reactivex.internal.operators.single.SingleMap
import app.ui2.OrderHelper
import app.paymentflow.ui.PremiumErrorHandler
import io.reactivex.Single
import app.reader.BookReaderMapper
import app.repository.DispatchFunction
import search.SearchResultsLoader
import app.sharing.JsonShareCallback
import app.feed4.PrependArticle
import app.feed4.SimilarArticlesFeed
import app.callback.FragmentSwitchLambda
import app.callback.MastheadBinder
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Shared callback object that forwards to [target]; [kind] selects which behaviour applies.
 */
class CctCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : WebDialog.OnCompleteListener, TaskContinuation<i0_2, Void>, io.reactivex.functions.Function<Any?, Any?>,
    Combiner<Any?, Any?, Any?>, io.reactivex.functions.Consumer<Any?>, OrderHelper.OrderCallback {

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
     * Dispatch depends on kind. Unlisted kinds fall back to DispatchFunction, and a target of the
     * wrong type throws ClassCastException.
     */
    override fun accept(value: Any?) {
        when (kind) {
            3 -> (target as ProfileTrackerErrorLog.ErrorCallback)(value)
            4 -> (target as Listener)(value)
            5, 7, 12, 14, 19, 24 -> (target as FragmentSwitchLambda)(value)
            16, 20 -> (target as DispatchFunction)(value!!)
            22 -> (target as PremiumErrorHandler)(value)
            else -> (target as DispatchFunction)(value!!)
        }
    }

    override fun apply(value: Any): Any? {
        return when (kind) {
            6 -> (target as MastheadBinder)(value as masthead2.MastheadDto)
            9 -> (target as Mapper)(value)
            10 -> (target as DispatchFunction)(value)
            11 -> (target as DispatchFunction)(value)
            13 -> (target as JsonShareCallback)(value as JsonElement)
            15 -> (target as FragmentSwitchLambda)(value)
            17 -> {
                // Kind 17 stores the list on the loader's holder and returns that same holder.
                val holder = (target as SearchResultsLoader.ResultsHandler).`this$0`.itemHolder
                holder.searchResult.items = value as List<Nothing>?
                holder
            }
            18 -> (target as DispatchFunction)(value)
            21 -> (target as ReaderLocationCallback)(value)
            25 -> {
                val json = (value as JsonElement).asJsonObject
                val feed = target as SimilarArticlesFeed
                // A missing or non-array "Items" yields an error single instead of throwing.
                if (json.has("Items") && json.get("Items").isJsonArray) {
                    val items = json.get("Items").asJsonArray
                    // An empty page marks the feed exhausted and emits one placeholder item.
                    if (items.size() == 0) {
                        feed.exhausted = true
                        return Single.just(
                            mutableListOf<SimilarArticleItem>(SimilarArticleItem())
                        )
                    }
                    // initial must be captured before offset advances. For example, offset 0 with
                    // 10 items gives initial true and a new offset of 11.
                    val initial = feed.offset == 0
                    feed.offset += items.size() + 1
                    val loaded = feed.loadItems(items, feed.requestParams)
                    SingleMap(loaded, PrependArticle(feed, initial))
                } else {
                    Single.error<Any>(
                        IOException("Something went wrong")
                    )
                }
            }
            28 -> (target as AccountCallback)(value)
            else -> (target as BookReaderMapper)(value)
        }
    }

    /**
     * The action runs only on a true result; false is ignored.
     */
    override fun onResult(t1: Boolean) {
        if (t1) {
            (target as ActionCallback)()
        }
    }

    /**
     * target must be a String here.
     */
    override fun then(taskResult: i0_2): Task<Void> {
        return FirebaseMessaging.h(target as String, taskResult)
    }

    /**
     * Kind 8 merges statuses; every other kind uses PairCombiner.
     */
    override fun combine(t1: Any?, t2: Any?): Any? {
        return when (kind) {
            8 -> (target as StatusMerger)(t1 as app.onboarding2.OnboardingStatus, t2 as app.onboarding2.OnboardingStatus)
            else -> (target as PairCombiner)(t1, t2)
        }
    }

    override fun onComplete(
        values: Bundle?,
        error: FacebookException?
    ) {
        FacebookDialogFragment.w(target as FacebookDialogFragment, values, error)
    }
}
