/*
 * Builds a Publication by loading a JavaScript module into a throwaway WebView, calling its
 * publication parser on a URL and decoding the returned value with Moshi. Once built, the instance
 * maps between positions. It adds up processedResources textLength values in list order to convert
 * a character offset inside one resource into a publication-wide absolute position, and back. It
 * then finds the nearest preceding Locator in tocPositionList or pageListPositionList. Most
 * lookups return null instead of throwing when a needed list is absent or a position falls outside
 * the known text.
 */
package io.jalbetix.androidsdk.publication

import android.content.Context
import android.util.Log
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import io.jalbetix.androidsdk.webview.WebView
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import modules.Module
import app.relay.Relay
import relay.RelayJs
import webview.ModuleWebViewClient

@JsonClass(generateAdapter = true)
data class Publication constructor(
    val metadata: Metadata,
    val links: List<Link>,
    val readingOrder: List<Link>,
    val resources: List<Link>?,
    val toc: List<Link>,
    val pageList: List<Link>?,
    val landmarks: List<Link>?,
    val loa: List<Link>?, // list of audio files
    val loi: List<Link>?, // list of images
    val lot: List<Link>?, // list of tables
    val lov: List<Link>?, // list of videos
    @Json(name = "fp:processedResources") val processedResources: List<ProcessedResource>?,
    @Json(name = "fp:tocPositionList") val tocPositionList: List<Locator>?,
    @Json(name = "fp:pageListPositionList") val pageListPositionList: List<Locator>?,
    @Json(name = "fp:blobData") val blobData: BlobData?

) {
    companion object Factory {
        /**
         * Only the Readium branch builds anything. Its callback fires only after loadWithModules
         * runs its completion lambda, and it then receives either a Publication or an Exception,
         * never both.
         */
        fun makePublication(context: Context, publicationType: PublicationTypes, url: String, webViewFactory: WebView.WebViewFactory? = WebView.Companion, callback: (Publication?, Exception?) -> Unit) {
            when(publicationType) {
                PublicationTypes.Readium -> {
                    val caller = Publication::class.simpleName
                    val moduleWebViewClient = ModuleWebViewClient(context = context, cache = WebView.cache)
                    val webView = WebView(context, moduleWebViewClient).apply { label = caller }
                    val relay = Relay(webView)

                    webView.loadWithModules(setOf(Module.Publication)) {
                        // The relay is handed over through a WeakReference, so relayJs does not
                        // keep it alive on its own; the local val relay holds the strong reference
                        // for the coroutine's duration.
                        val relayJs = RelayJs(weakRelay = WeakReference(relay), sandboxName = null)
                        GlobalScope.launch(Dispatchers.Main) {
                            val flowJSON = try {
                                val jsPublication = relayJs.getFunction("publication", "parseFromURL")

                                jsPublication(arrayOf(url, url))
                            } catch (e: Exception) {
                                callback(null, e)
                                // The interface is removed and the WebView destroyed on the
                                // failure path too, after the callback has returned.
                                relay.webView.removeJavascriptInterface("JalbeTix_Core_WebviewRelay_imports")
                                webView.destroy()
                                return@launch
                            }

                            // A fresh Moshi instance is built per call. fromJsonValue takes the JS
                            // result as an already-decoded value such as maps and lists, not as a
                            // JSON string.
                            val adapter = Moshi.Builder()
                                .add(LocalizedStringAdapter())
                                .build()
                                .adapter(Publication::class.java)

                            var flowPublication: Publication? = null
                            val error: Exception? = try {
                                flowPublication = adapter.fromJsonValue(flowJSON)
                                null
                            } catch (e: Exception) {
                                Exception("Could not parse Publication", e)
                            }

                            // Three outcomes: a parse failure is wrapped with a message, a
                            // successful parse that yields null becomes a NullPointerException,
                            // and only a non-null result is passed as the Publication.
                            if (error !== null) {
                                callback(null, error)
                            } else if (flowPublication === null) {
                                callback(null, NullPointerException("Publication is null"))
                            } else {
                                callback(flowPublication, null)
                            }

                            relay.webView.removeJavascriptInterface("JalbeTix_Core_WebviewRelay_imports")
                            webView.destroy()
                        }
                    }
                }
                PublicationTypes.EPUB, PublicationTypes.W3C -> TODO("Non-Readium types not currently supported")
            }

        }
    }

    /**
     * Sums the textLength of every resource before the first one whose href equals the link
     * without its fragment. For lengths 100, 250, 80 and a link to the third resource with
     * relativePosition 10, the result is 350 + 10 = 360. Returns null when no resource matches.
     * relativePosition is not bounded here.
     */
    private fun getAbsolutePosition(relativePosition: Int, link: Link): Int? {
        //fail fast
        processedResources ?: return null
        val publicationOnlyLink = link.href.substringBefore("#")
        var offset = 0
        for(resource in processedResources) {
            if (resource.href == publicationOnlyLink) {
                val absolutePosition = offset + relativePosition
                return absolutePosition
            } else {
                offset += resource.textLength
            }
        }
        return null
    }

    /**
     * The loop stops at the first larger position, so the collection must be sorted by position.
     * The result is a copy of the last locator at or below absolutePosition, with its position
     * replaced. For positions 0, 120, 400 and absolute 300, the locator at 120 is returned with
     * position 300.
     */
    private fun resolvePositionInCollection(absolutePosition: Int, collection: List<Locator>): Locator? {
        // fail fast. make sure cold edge cases don't push the "for" loop to the
        // exit condition
        val minimumPosition = collection.firstOrNull()?.locations?.position ?: return null
        // A null result is also produced when the first locator has no position, even if later
        // ones do.
        if (absolutePosition < minimumPosition) { return null }

        var lowerBound: Locator? = null
        for ((i, current) in collection.withIndex()) {
            val position = current.locations?.position
            if (position == null) {
                Log.e("Publication", "Locator in list at index $i has no Position")
                // Locators without a position are logged and skipped, so they never become the
                // lower bound.
                continue
            }
            if (absolutePosition < position) break
            lowerBound = current
        }
        val largestLowerBound = lowerBound ?: return null

        val relativePosition = getRelativePosition(absolutePosition)
        // If the locator had no locations, a new Location is created; relativePosition stays null
        // when the position lies beyond all resources.
        return largestLowerBound.copy(locations= largestLowerBound.locations?.copy(position = absolutePosition, relativePosition = relativePosition?.first) ?: Location(position = absolutePosition, relativePosition = relativePosition?.first))
    }

    /**
     * Finds the resource whose half-open range [offset, offset + textLength) contains the
     * position. With lengths 100 and 250, absolute 100 gives (0, second href). Resources of zero
     * length never match.
     */
    private fun getRelativePosition(absolutePosition: Int): Pair<Int, String>? {
        //fail fast
        processedResources ?: return null
        var offset = 0
        for(resource in processedResources) {
            if(absolutePosition >= offset && absolutePosition < (offset + resource.textLength)) {
                return Pair(absolutePosition - offset, resource.href)
            } else {
                offset += resource.textLength
            }
        }
        return null
    }

    /**
     * Unlike the overload above, this one picks the resource by href and clamps the result into
     * 0..textLength. For offset 100 and length 250, absolute 400 gives 250.
     */
    private fun getRelativePosition(absolutePosition: Int, href: String): Pair<Int, String>? {
        //fail fast
        processedResources ?: return null
        var offset = 0
        for(resource in processedResources) {
            if(resource.href == href) {
                val relativePosition = absolutePosition - offset
                val boundedRelativePosition = Integer.min(relativePosition, resource.textLength)
                val relativePositionGreaterThanZero = Integer.max(boundedRelativePosition, 0)
                return Pair(relativePositionGreaterThanZero, resource.href)
            } else {
                offset += resource.textLength
            }
        }
        return null
    }
    /**
     * resolveAbsolutePosition returns a Position for the requested position index.
     * The absolute position is derived starting from a TOC offset.
     * If passing in a position prior to the first TOC entry, the first TOC entry
     * re-positioning is applied. Returns null for bad input.
     */
    fun resolveAbsolutePosition(position: Int): Locator? {
        //fail fast
        tocPositionList ?: return null
        val minimumAbsolutePosition = tocPositionList.firstOrNull()?.locations?.position ?: return null
        // Positions before the first TOC entry are raised to it: with the first TOC position at 5,
        // a request for 2 resolves as 5.
        val absolutePosition = if (minimumAbsolutePosition == null) { null } else { Integer.max(position, minimumAbsolutePosition) } ?: position
        val largestLowerBound = resolvePositionInCollection(absolutePosition, tocPositionList) ?: return null
        // The href from the containing resource replaces the TOC locator's href, and the call
        // returns null once the position passes the total text length.
        val relativePosition = getRelativePosition(absolutePosition) ?: return null
        return largestLowerBound.copy(href = relativePosition.second).let {
            it.copy(locations = it.locations?.copy(relativePosition = relativePosition.first))
        }
    }

    fun resolveRelativePosition(relativePosition: Int, link: Link): Locator? {
        //fail fast
        val publicationOnlyLink = link.href.substringBefore("#")
        val processedResourcesForLink = processedResources?.find { it.href == publicationOnlyLink }
        // When the resource is known, relative offsets at or beyond its textLength are rejected,
        // so a resource of length 50 accepts 0 to 49.
        if(processedResourcesForLink !== null && relativePosition > (processedResourcesForLink.textLength - 1)) { return null }
        // Only page-list locators for this resource are searched, so a position never resolves to
        // another resource's page.
        val positionsForLink = pageListPositionList?.filter({ it.href == publicationOnlyLink }) ?: return null
        val absolutePosition = getAbsolutePosition(relativePosition, link) ?: return null
        return resolvePositionInCollection(absolutePosition, positionsForLink)
    }

    fun resolveLink(link: Link, fragment: String): Locator? {
        TODO("Not Implemented")
    }

    fun resolveLink(link: Link): Locator? {
        //fail fast
        val publicationOnlyLink = link.href.substringBefore("#")
        tocPositionList ?: return null
        // Only an exact href match counts, and the first such TOC entry is returned; the link's
        // fragment is ignored.
        return tocPositionList.find { it.href == publicationOnlyLink }
    }
}
