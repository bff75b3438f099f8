package io.jalbetix.androidsdk.navigator

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import bridge.ArticleTextFormatter
import app.relay.Relay
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.jalbetix.androidsdk.publication.Blob
import io.jalbetix.androidsdk.publication.BlobData
import io.jalbetix.androidsdk.publication.Link
import io.jalbetix.androidsdk.publication.LocalizedStringAdapter
import io.jalbetix.androidsdk.publication.Locator
import io.jalbetix.androidsdk.publication.Publication
import io.jalbetix.androidsdk.webview.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.errors.ErrorLogger
import app.errors.ErrorLoggerRequest
import events.Notification
import app.errors.SdkError as JalbeTixError
import modules.Module
import org.json.JSONException
import org.json.JSONObject
import signals.PublicationUtils
import webview.ModuleWebViewClient
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType

/**
 * webView hosts the reader page and coroutineScope runs every proxy call. makeNavigator's default
 * scope uses a SupervisorJob on the main dispatcher, so one failing child coroutine does not
 * cancel the scope or its sibling calls.
 */
class Navigator(
    val webView: WebView,
    private val coroutineScope: CoroutineScope
) {
    /**
     * This flag is remembered so openPublication can re-enable the animation on a freshly loaded
     * page. enableScreenTransitionAnimation sets it even when jsNavigator does not exist yet.
     */
    private var isScreenTransitionAnimationEnabled: Boolean = false
    private var pinchGestureListener: ((String, Double) -> Unit)? = null
    private var currentSelection: SelectionInfo? = null
    /**
     * All adapters below share this Moshi instance. The two custom adapters are added ahead of
     * Moshi's built-in ones, so localized strings and view settings are encoded by them wherever
     * they appear.
     */
    val moshi = Moshi.Builder().add(LocalizedStringAdapter()).add(ViewSettingsAdapter()).build()
    /**
     * The relay is built on the same WebView. openPublication gives the JavaScript-side proxy a
     * weak reference to it, and destroy removes its JavaScript interface through relay.webView.
     */
    private val relay = Relay(this.webView)

    /**
     * This is assigned only inside openPublication's coroutine. A call that reads it earlier fails
     * inside its own coroutine. Where the call sits in a try block, that failure goes to the
     * callback or the error logger instead.
     */
    internal lateinit var jsNavigator: relay.Proxy

    // This is the internal signal event ID
    private val locationChangedEventId = "OnLocationChanged"
    /**
     * The location is fetched afresh through getLocation rather than taken from the page event,
     * and the list is then posted under the location-changed ID. A failure is only logged at debug
     * level, so registered handlers receive nothing for that change.
     */
    internal fun internalLocationChangedHandler() = getLocation { location, exception ->
        when {
            exception != null -> Log.d("Navigator", "$exception")
            else -> PublicationUtils.post(location, locationChangedEventId)
        }
    }

    // This is the internal signal event ID
    private val viewportTappedEventId = "OnViewportTapped"
    /**
     * The raw JavaScript value is decoded by tapLocationAdapter, and a null result is posted as
     * is. This matches the nullable TapLocation that viewport-tapped handlers accept. A decode
     * exception propagates to whoever invoked this method.
     */
    internal fun internalViewportTappedHandler(tapLocationRaw: Any?) =
        PublicationUtils.post(
            tapLocationAdapter.fromJsonValue(tapLocationRaw),
            viewportTappedEventId
        )

    // This is the internal signal event ID
    private val highlightSelectedEventId = "OnHighlightSelected"
    /**
     * The raw value is decoded into a SelectedHighlightInfo before posting, so handlers never see
     * the untyped JavaScript object.
     */
    internal fun internalHighlightSelectedHandler(highlightPara: Any?) =
        PublicationUtils.post(
            highlightInfoAdapter.fromJsonValue(highlightPara),
            highlightSelectedEventId
        )

    // This is the internal signal event ID
    private val selectionChangedEventId = "OnSelectionChanged"
    /**
     * Decoding here is the same as on the selection-changing path, but the event ID differs, so
     * the two handler sets never receive each other's updates.
     */
    internal fun internalSelectionChangedHandler(selectionPara: Any?){
        PublicationUtils.post(
            selectionInfoAdapter.fromJsonValue(selectionPara),
            selectionChangedEventId
        )
    }

    // This is the internal signal event ID
    private val pinchGestureId = "OnPinchGesture"
    /**
     * State and scale are posted together as one Pair, which is the value the PinchHandler
     * wrappers registered by setPinchGestureListener receive.
     */
    internal fun internalPinchHandler(state: String, scale: Double) =
        PublicationUtils.post(Pair(state, scale), pinchGestureId)

    // This is the external URL Clicked
    private val externalLinkClickedUrl = "OnExternalLinkClickUrl"
    /**
     * The url is posted unchanged, including when it is null.
     */
    internal fun onExternalLinkClicked(url: String?) =
        PublicationUtils.post(url, externalLinkClickedUrl)


    // This is the internal signal event ID
    private val contentIsLoadingId = "OnContentIsLoading"
    internal fun onContentIsLoading(isLoading: Boolean) =
        PublicationUtils.post(isLoading, contentIsLoadingId)

    // Page Labels
    private val pageLabelInfoId = "onPageLabelInfoChanged"
    /**
     * The whole visible list is posted at once, so handlers from setOnPageLabelInfoChangedListener
     * receive the list rather than single entries.
     */
    internal fun onPageLabelInfoChanged(visiblePageInfoListener: List<PageLabelInfo>) = PublicationUtils.post(visiblePageInfoListener, pageLabelInfoId)

    /**
     * This event ID is posted by internalSelectionChangingHandler. removeSelectionChangingHandlers
     * and cleanUp remove it by ID.
     */
    private val selectionChanging = "onSelectionChanging"
    internal fun internalSelectionChangingHandler(selectionPara: Any?) = PublicationUtils.post(selectionInfoAdapter.fromJsonValue(selectionPara), selectionChanging)

    /**
     * Each resize notification carries the constant true, so handlers learn only that the event
     * happened.
     */
    private val viewportResizeStart = "onViewportResizeStart"
    internal fun onViewportResizeStart() = PublicationUtils.post(true, viewportResizeStart)
    private val viewportResized = "onViewportResized"
    internal fun onViewportResized() = PublicationUtils.post(true, viewportResized)
    private val viewportResizeStartImmediate = "onViewportResizeStartImmediate"
    internal fun onViewportResizeStartImmediate() = PublicationUtils.post(true, viewportResizeStartImmediate)

    /**
     * These defaults stay until setGestureParameters supplies non-null replacements. The page
     * receives the parameters object itself, not these fields.
     */
    private var swipeVelocityThreshold: Double = 300.0
    private var panPageTurnThreshold: Double = 0.2

    /**
     * Builds a WebView whose client is a ModuleWebViewClient backed by the factory's cache, labels
     * it with the class name, and wraps it in a Navigator. No reader modules are loaded here; that
     * happens in openPublication.
     */
    companion object Factory {
        /* This is public function to generate a Navigator */
        fun makeNavigator(
            context: Context,
            webViewFactory: WebView.Companion = WebView.Companion,
            coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        ) : Navigator{
            val navigatorTag = Navigator::class.simpleName

            val clientCache = webViewFactory.cache
            val clientFactory = ModuleWebViewClient(context, clientCache)
            val createdWebView = WebView(context, clientFactory)

            createdWebView.label = navigatorTag
            return Navigator(
                webView = createdWebView,
                coroutineScope = coroutineScope
            )
        }

    }

    // These are the JSON adapters used for communication between the Navigator and JavaScript
    private val viewSettingsAdapter: JsonAdapter<ViewSettings> = moshi.adapter(ViewSettings::class.java)
    private val blobDataAdapter: JsonAdapter<BlobData> = moshi.adapter(BlobData::class.java)
    private val visiblePageLabelsInfoListener: JsonAdapter<PageLabelInfo> = moshi.adapter(PageLabelInfo::class.java)

    /**
     * Each map is keyed by the caller's own lambda, and the stored value is the wrapper handed to
     * PublicationUtils. Registering the same lambda again replaces the entry with a new wrapper
     * and registers that wrapper too.
     */
    private val listOfLocationChangeHandlers: MutableMap<((List<Locator>) -> Unit), ((Notification<List<Locator>>) -> Unit)> = mutableMapOf()

    /**
     * Moshi needs the parameterized List<Locator> type because a plain List class literal loses
     * the element type through erasure.
     */
    private val locationListType : ParameterizedType = Types.newParameterizedType(List::class.java, Locator::class.java)
    private val tapLocationAdapter: JsonAdapter<TapLocation> = moshi.adapter(TapLocation::class.java)
    private val locationListAdapter: JsonAdapter<List<Locator>> = moshi.adapter(locationListType)
    private val locationAdapter: JsonAdapter<Locator> = moshi.adapter(Locator::class.java)
    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java)
    private val listOfTappedHandlers: MutableMap<((TapLocation?) -> Unit), ((Notification<TapLocation>) -> Unit)> = mutableMapOf()
    /**
     * Holds the zones added by configureHotZone. removeHotZone drops one zone and
     * removeAllHotZones empties the list.
     */
    private val hotZones: MutableList<HotZone> = mutableListOf()
    private val listOfPinchGestureHandlers: MutableMap<((Pair<String, Double>) -> Unit), ((Notification<Pair<String, Double>>) -> Unit)> = mutableMapOf()
    /**
     * Highlights go to the page as a single JSON array of NewHighlightInfo. Deletions go as a JSON
     * array of id strings built by highlightsIdAdapter.
     */
    private val highlightsType: ParameterizedType = Types.newParameterizedType(List::class.java, NewHighlightInfo::class.java)
    private val highlightsAdapter: JsonAdapter<List<NewHighlightInfo>> = moshi.adapter(highlightsType)
    private val highlightsIdType: ParameterizedType = Types.newParameterizedType(List::class.java, String::class.java)
    private val highlightsIdAdapter: JsonAdapter<List<String>> = moshi.adapter(highlightsIdType)
    private val listOfHighlightSelectedHandlers: MutableMap<((SelectedHighlightInfo) -> Unit), ((Notification<SelectedHighlightInfo>) -> Unit)> = mutableMapOf()
    private val highlightInfoAdapter: JsonAdapter<SelectedHighlightInfo> = moshi.adapter(SelectedHighlightInfo::class.java)
    private val selectionInfoAdapter: JsonAdapter<SelectionInfo> = moshi.adapter(SelectionInfo::class.java)
    private val listOfSelectionChangedHandlers: MutableMap<((SelectionInfo) -> Unit), ((Notification<SelectionInfo>) -> Unit)> = mutableMapOf()
    private val listOfSelectionChangingHandlers: MutableMap<((SelectionInfo) -> Unit), ((Notification<SelectionInfo>) -> Unit)> = mutableMapOf()

    // MARK: - Public functions

    fun absolutePositionToLocator(position: Int, callback: (Locator?, Exception?) -> Unit) {
        coroutineScope.launch {
            val locator:Locator?
            try {
                // The raw value is parsed with the locator adapter, so a null result gives
                // (null, null) and a parsing failure is reported as an exception.
                locator = locationAdapter.fromJsonValue(jsNavigator.proxy("absolutePositionToLocator").invoke(arrayOf(position)))
            } catch (e: Exception) {
                // Only the message is kept. The original exception and its stack trace are not
                // passed to the callback.
                callback(null, Exception(e.message))
                return@launch
            }
            callback(locator, null)
        }
    }

    /**
     * Both locators are serialized on the calling thread before the launch, so later changes to
     * startLoc or endLoc do not reach the page. Failures are logged but never reported to the
     * caller.
     */
    fun addHighlight (id: String, startLoc: Locator, endLoc: Locator, color: String, duration: Int = 0) {
        val startLocJson = locationAdapter.toJson(startLoc)
        val endLocJson = locationAdapter.toJson(endLoc)
        coroutineScope.launch {
            try {
                jsNavigator.proxy("addHighlight").invoke(arrayOf(id, startLocJson, endLocJson, color, duration))
            } catch (error: Exception) {
                ErrorLogger.instance.logError(JalbeTixError.addHighlight, error)
            }
        }
    }


    /**
     * The wrapper is stored first and then read back for registration. The !! cannot fail because
     * the entry was put on the previous line.
     */
    fun addHighlightSelectedHandler(handler: (SelectedHighlightInfo) -> Unit) {
        listOfHighlightSelectedHandlers[handler] = AddHighlightSelectedInternalHandler(handler)
        PublicationUtils.addSignalHandler(listOfHighlightSelectedHandlers.get(handler)!!, highlightSelectedEventId)
    }

    /**
     * The whole list goes in one proxy call as a JSON string, and an empty list still makes the
     * call.
     */
    fun addHighlights(list: List<NewHighlightInfo>) {
        val json = highlightsAdapter.toJson(list)
        coroutineScope.launch {
            try {
                jsNavigator.proxy("addHighlightList").invoke(arrayOf(json))
            } catch (error: Exception) {
                ErrorLogger.instance.logError(JalbeTixError.addHighlightList, error)
            }
        }
    }

    /**
     * Location-changed handlers are later removed by event ID in removeLocationChangedHandler,
     * which does not touch this map.
     */
    fun addLocationChangedHandler(handler: (List<Locator>) -> Unit) {
        listOfLocationChangeHandlers[handler] = AddLocationChangedInternalHandler(handler)
        PublicationUtils.addSignalHandler(listOfLocationChangeHandlers.get(handler)!!, locationChangedEventId)
    }

    private val listOfOnContentIsLoadingHandlers: MutableMap<((Boolean) -> Unit), ((Notification<Boolean>) -> Unit)> = mutableMapOf()

    /**
     * The wrapper is kept in listOfOnContentIsLoadingHandlers so removeOnContentIsLoadingHandler
     * can find it from the caller's lambda.
     */
    fun addOnContentIsLoadingHandler(handler: (Boolean) -> Unit) {
        listOfOnContentIsLoadingHandlers[handler] = AddOnContentIsLoadingInternalHandler(handler)
        PublicationUtils.addSignalHandler(listOfOnContentIsLoadingHandlers.get(handler)!!, contentIsLoadingId)
    }

    private val listOfOnViewportResizeStart: MutableMap<((Boolean) -> Unit), ((Notification<Boolean>) -> Unit)> = mutableMapOf()
    /**
     * The three resize registrations share one pattern: wrap, store by the caller's lambda, then
     * register under the matching resize event ID.
     */
    fun addOnViewportResizeStart(handler: (Boolean) -> Unit) {
        listOfOnViewportResizeStart[handler] = AddOnViewportResizeStartInternalHandler(handler)
        PublicationUtils.addSignalHandler(listOfOnViewportResizeStart.get(handler)!!, viewportResizeStart)
    }

    private val listOfOnViewportResized: MutableMap<((Boolean) -> Unit), ((Notification<Boolean>) -> Unit)> = mutableMapOf()
    fun addOnViewportResized(handler: (Boolean) -> Unit) {
        listOfOnViewportResized[handler] = AddOnViewportResizedInternalHandler(handler)
        PublicationUtils.addSignalHandler(listOfOnViewportResized.get(handler)!!, viewportResized)
    }

    private val listOfOnViewportResizeStartImmediate: MutableMap<((Boolean) -> Unit), ((Notification<Boolean>) -> Unit)> = mutableMapOf()
    fun addOnViewportResizeStartImmediate(handler: (Boolean) -> Unit) {
        listOfOnViewportResizeStartImmediate[handler] = AddOnViewportResizeStartImmediateInternalHandler(handler)
        PublicationUtils.addSignalHandler(listOfOnViewportResizeStartImmediate.get(handler)!!, viewportResizeStartImmediate)
    }

    /**
     * configureHotZone also registers through this method. Hot-zone tap handlers therefore live in
     * the same map as caller handlers and are told apart only through hotZoneTapHandlers.
     */
    fun addOnViewportTappedHandler(handler: ((TapLocation?) -> Unit)) {
        listOfTappedHandlers[handler] = AddOnViewportTappedInternalHandler(handler)
        PublicationUtils.addSignalHandler(listOfTappedHandlers.get(handler)!!, viewportTappedEventId)
    }

    fun addSelectionChangedHandler(handler: (SelectionInfo) -> Unit) {
        listOfSelectionChangedHandlers[handler] = AddSelectionChangedInternalHandler(handler)
        PublicationUtils.addSignalHandler(listOfSelectionChangedHandlers.get(handler)!!, selectionChangedEventId)
    }

    fun addSelectionChangingHandler(handler: (SelectionInfo) -> Unit) {
        listOfSelectionChangingHandlers[handler] = AddSelectionChangingInternalHandler(handler)
        PublicationUtils.addSignalHandler(listOfSelectionChangingHandlers.get(handler)!!, selectionChanging)
    }

    /**
     * Both lists go to the page, and any result that is not a Boolean true counts as not
     * bookmarked. For example, a returned null or false gives false, and a returned number fails
     * the as? cast and also gives false.
     */
    fun checkIsPageBookmarked(currentScreen: ArrayList<Locator>, bookmarks: ArrayList<Locator>, callback: (Boolean) -> Unit) {
        var success = false
        coroutineScope.launch {
            val isBookmarked = jsNavigator.proxy("isLocationContained").invoke(arrayOf(currentScreen, bookmarks)) as? Boolean
            if (isBookmarked != null && isBookmarked) {
                success = true
            }
            callback(success)
        }
    }

    /* This is public function for Clean up Navigator */
    fun cleanUp (){
        // removeAllSignalHandler clears only the location-changed and viewport-tapped handlers.
        // The highlight, selection, pinch and external link handlers are removed below; handlers
        // for the other events stay registered.
        this.removeAllSignalHandler()
        PublicationUtils.removeSignalHandler(highlightSelectedEventId)
        PublicationUtils.removeSignalHandler(selectionChangedEventId)
        PublicationUtils.removeSignalHandler(selectionChanging)
        PublicationUtils.removeSignalHandler(pinchGestureId)
        PublicationUtils.removeSignalHandler(externalLinkClickedUrl)
        // The maps are cleared after their event IDs are removed, so no wrappers for those events
        // stay referenced here.
        listOfHighlightSelectedHandlers.clear()
        listOfSelectionChangedHandlers.clear()
        listOfSelectionChangingHandlers.clear()
        listOfPinchGestureHandlers.clear()
        // clearSelection and the blank-page load are each launched on the scope, so cleanUp
        // returns before either has run.
        this.clearSelection()
        coroutineScope.launch {
            // Loading about:blank replaces the displayed page. The WebView itself is not destroyed
            // here, unlike in destroy.
            webView.loadUrl("about:blank")
        }
    }

    fun clearSelection() {
        coroutineScope.launch {
            jsNavigator.proxy("clearSelection").invoke(arrayOf())
        }
    }

    /**
     * The zone is kept in hotZones, and a separate tap handler is registered for it. removeHotZone
     * only touches the list; removeAllHotZones also removes the tap handlers registered here.
     */
    fun configureHotZone(zone: HotZone) {
        this.hotZones.add(zone)
        // The same function object is stored in hotZoneTapHandlers and used as the key in
        // listOfTappedHandlers. That shared identity is what lets removeAllHotZones find and
        // unregister its wrapper.
        val tapHandler: (TapLocation?) -> Unit = ConfigureHotZoneHandler(hotZone = zone)
        this.hotZoneTapHandlers.add(tapHandler)
        this.addOnViewportTappedHandler(tapHandler)
    }

    private val hotZoneTapHandlers: MutableList<(TapLocation?) -> Unit> = mutableListOf()

    /**
     * After cancel, any later launch on this scope is cancelled immediately, so this Navigator
     * cannot be reused and a new one has to be made.
     */
    fun destroy() {
        this.relay.webView.removeJavascriptInterface("JalbeTix_Core_WebviewRelay_imports")
        this.webView.destroy()
        coroutineScope.cancel()
    }

    /**
     * Builds two hot zones whose actions turn the screen back or forward and discard the result.
     * removeAllHotZones undoes both zones and their tap handlers.
     */
    fun enablePageTurningOnTap(prevZone: HotZoneGeometry, nextZone: HotZoneGeometry) {
        val prevHotZone: HotZone = HotZone(prevZone) {
            this@Navigator.goBackward { _, _ -> }
        }
        val nextHotZone: HotZone = HotZone(nextZone) {
            this@Navigator.goForward { _, _ -> }
        }
        this.configureHotZone(zone = prevHotZone)
        this.configureHotZone(zone = nextHotZone)
    }

    fun enablePinchGestureDetection(isEnabled: Boolean = true) {
        // Ignore for Android
    }

    /**
     * The flag is stored before the page call, so it survives a failed call and is applied again
     * by openPublication. Success is reported as (true, null) and failure as (null, exception).
     */
    fun enableScreenTransitionAnimation(enabled: Boolean, callback: (Boolean?, Exception?) -> Unit) {
        this.isScreenTransitionAnimationEnabled = enabled
        coroutineScope.launch {
            try {
                jsNavigator.proxy("enableScreenTransitionAnimation").invoke(arrayOf(enabled))
                callback(true, null)
            } catch (e: Exception) {
                ErrorLogger.instance.logError(JalbeTixError.enableScreenTransitionAnimation, e)
                Log.e("Navigator", NavigatorError.errorDescription(e).message.toString());
                callback(null, Exception(e.message))
                return@launch
            }
        }
    }

    /**
     * A raw null from the page is reported as the exception "Blob data was empty", while a
     * non-null raw value passes on whatever the adapter decoded.
     */
    fun getBlobData(callback: (BlobData?, Exception?) -> Unit) {
        coroutineScope.launch {
            val jsBlob: Any?
            try {
                jsBlob = jsNavigator.proxy("getBlobData").invoke(arrayOf())
            } catch (e: Exception) {
                callback(null, Exception(e.message))
                return@launch
            }
            val blobData = blobDataAdapter.fromJsonValue(jsBlob)
            if (jsBlob != null) {
                callback(blobData, null)
            } else {
                callback(null, Exception("Blob data was empty"))
            }
        }
    }

    /**
     * A non-String result makes the cast throw, and the catch reports it like a failed call. A
     * null result fails the same way because the cast target is non-null.
     */
    fun getBlobPathForSpineHref(href: String, callback: (String?, Exception?) -> Unit) {
        coroutineScope.launch {
            val result: String
            try {
                result = jsNavigator.proxy("getBlobPathForSpineHref").invoke(arrayOf(href)) as String
            } catch (e: Exception) {
                ErrorLogger.instance.logError(JalbeTixError.blobPathForSpineHref, e)
                callback(null, Exception(e.message))
                return@launch
            }
            callback(result, null)
        }
    }

    /**
     * Unlike the href variant, any non-null result is accepted and converted to text with
     * toString. Only a null result produces the "Could not get blob path" exception.
     */
    fun getBlobPathForSpineIndex(index: String, callback: (String?, Exception?) -> Unit) {
        coroutineScope.launch {
            val result: Any?
            try {
                result = jsNavigator.proxy("getBlobPathForSpineIndex").invoke(arrayOf(index))
            } catch (e: Exception) {
                ErrorLogger.instance.logError(JalbeTixError.blobPathForSpineIndex, e)
                callback(null, Exception(e.message))
                return@launch
            }
            if (result != null) {
                callback(result.toString(), null)
            } else {
                callback(null, Exception("Could not get blob path for spine index ${index}"))
            }
        }
    }

    /**
     * A fresh list adapter is built on every call. On failure the callback receives an empty list
     * together with the exception, whereas a null decode result gives null with its own exception.
     */
    fun getBlobsArray(callback: (List<Blob>?, Exception?) -> Unit) {
        coroutineScope.launch {
            val result: List<Blob>?
            try {
                result = moshi.adapter<List<Blob>>(Types.newParameterizedType(List::class.java, Blob::class.java)).fromJsonValue(jsNavigator.proxy("getBlobsArray").invoke(arrayOf()))
            } catch (e: Exception) {
                ErrorLogger.instance.logError(JalbeTixError.blobsArray, e)
                callback(emptyList(), Exception(e.message))
                return@launch
            }
            if (result != null) {
                callback(result, null)
            } else {
                callback(null, Exception("Blobs array was empty"))
            }
        }
    }

    /**
     * Get the chapter locator at the specified position
     * @param position - The position to query for
     * @param callback - Callback function to return the chapter locator if successful or an Exception if not
     */
    fun getChapterLocatorAtPosition(position: Int, callback: (Locator?, Exception?) -> Unit) {
        coroutineScope.launch {
            val jsLocation: Any?
            try {
                jsLocation = jsNavigator.proxy("getChapterLocatorAtPosition").invoke(arrayOf(position))
            } catch (e: Exception) {
                callback(null, Exception(e.message))
                return@launch
            }
            // Decoding runs only for a non-null raw value, and a decoded null is still passed on
            // as a success with no exception.
            if (jsLocation != null) {
                val chapters = locationAdapter.fromJsonValue(jsLocation)
                callback(chapters, null)
            } else {
                callback(null, Exception("Could not get chapter locator at position ${position}"))
            }
        }
    }

    /**
     * readingMode is optional, and when it is null the page receives a null argument. A null
     * result from the page comes back as (null, null) with no exception.
     */
    fun getCurrentBackgroundColor(readingMode: ReadingMode? = null, callback: (String?, Exception?) -> Unit) {
        coroutineScope.launch {
            try {
                val result = jsNavigator.proxy("getCurrentBackgroundColor").invoke(arrayOf(readingMode?.string))
                callback(result?.toString(), null)
            } catch (e: Exception) {
                ErrorLogger.instance.logError(JalbeTixError.backgroundColor, e)
                callback(null, Exception(e.message))
            }
        }
    }

    /**
     * Two separate try blocks distinguish the two failure cases. A failed page call is logged and
     * reported with a fixed message. A decode failure is reported with the decoder's message and
     * is not logged. A decoded null becomes "Location was empty".
     */
    fun getLocation(callback: (List<Locator>?, Exception?) -> Unit) {
        coroutineScope.launch body@ {
            val locations: List<Locator>?
            val jsLocation: Any?
            try {
                jsLocation = jsNavigator.proxy("getCurrentLocation").invoke(arrayOf())
            } catch (e: Exception) {
                ErrorLogger.instance.logError(JalbeTixError.getCurrentLocation, e)
                callback(null, Exception("Could not get current location"))
                return@body
            }
            try {
                locations = locationListAdapter.fromJsonValue(jsLocation)
            } catch (e: Exception) {
                callback(null, Exception(e.message))
                return@body
            }
            if (locations != null) {
                callback(locations, null)
            } else {
                callback(null, Exception("Location was empty"))
            }
        }
    }

    /**
     * The page's number arrives as a Double and is truncated by toInt: 12.0 gives 12 and 12.7 also
     * gives 12. A non-Double value such as an Integer makes the cast throw and is reported as an
     * exception.
     */
    fun getPageOfTocItem(position: Int, callback: (Int?, Exception?) -> Unit) {
        coroutineScope.launch {
            val pageNumber: Double?
            try {
                pageNumber = jsNavigator.proxy("getPageOfTocItem").invoke(arrayOf(position)) as Double?
            } catch (e: Exception) {
                callback(null, Exception(e.message))
                return@launch
            }
            if (pageNumber != null) {
                callback(pageNumber.toInt(), null)
            } else {
                callback(null, Exception("Could not get page number at position ${position}"))
            }
        }
    }

    /**
     * A failed page call does not return early. jsViewSettings is set to null and decoding still
     * runs. When no settings result, the callback receives an exception carrying the original
     * message, which is null if the call itself succeeded.
     */
    fun getViewSettings(callback: (ViewSettings?, Exception?) -> Unit) {
        coroutineScope.launch body@ {
            var description: String? = null
            var jsViewSettings: Any?
            try {
                jsViewSettings = jsNavigator.proxy("getViewSettings").invoke(arrayOf())
            } catch (e: Exception) {
                description = e.message
                ErrorLogger.instance.logError(JalbeTixError.getViewSettings, e)
                Log.e("Navigator", NavigatorError.errorDescription(e).message.toString());
                jsViewSettings = null
            }
            val viewSettings = viewSettingsAdapter.fromJsonValue(jsViewSettings)
            if (viewSettings != null) {
                callback(viewSettings, null)
            } else {
                callback(null, Exception(description))
            }
        }
    }

    /**
     * The page's Boolean is passed on as reachedBeginning. A null or non-Boolean answer makes the
     * cast throw, and it is then both logged and returned as an exception.
     */
    fun goBackward(callback: (Boolean?, Exception?) -> Unit) {
        coroutineScope.launch body@ {
            val reachedBeginning: Boolean
            try {
                reachedBeginning = jsNavigator.proxy("previousScreen").invoke(arrayOf()) as Boolean
            } catch (e: Exception) {
                ErrorLogger.instance.logError(JalbeTixError.previousScreen, e)
                Log.e("Navigator", NavigatorError.errorDescription(Exception("parseError")).message.toString());
                callback(null, Exception(e.message))
                return@body
            }
            callback(reachedBeginning, null)
        }
    }

    /**
     * This mirrors goBackward with nextScreen: the Boolean reports whether the end was reached.
     */
    fun goForward(callback: (Boolean?, Exception?) -> Unit) {
        coroutineScope.launch body@ {
            val reachedEnd: Boolean
            try {
                reachedEnd = jsNavigator.proxy("nextScreen").invoke(arrayOf()) as Boolean
            }
            catch (e: Exception) {
                ErrorLogger.instance.logError(JalbeTixError.nextScreen, e)
                Log.e("Navigator", NavigatorError.errorDescription(Exception("parseError")).message.toString());
                callback(null, Exception(e.message));
                return@body
            }
            callback(reachedEnd, null)
        }
    }

    /**
     * The link is serialized before the launch, and no callback reports the outcome.
     */
    fun goToLocation(link: Link) {
        val json = linkAdapter.toJson(link)

        coroutineScope.launch {
            jsNavigator.proxy("goToLocationWithLink").invoke(arrayOf(json))
        }
    }


    /**
     * The callback receives (true, null) whenever the page call returns without throwing, whatever
     * it returns, and (false, exception) otherwise.
     */
    fun goToLocationWithAbsolutePosition(position: Int, callback: (Boolean, Exception?) -> Unit) {
        var isSuccessful = true
        coroutineScope.launch body@ {
            var description: String? = null
            try {
                jsNavigator.proxy("goToLocationWithAbsolutePosition").invoke(arrayOf(position))
                isSuccessful = true
            } catch (e: Exception) {
                description = e.message
                ErrorLogger.instance.logError(JalbeTixError.goToLocationWithAbsolutePosition, e)
                isSuccessful = false
                callback(false, Exception(description))
                return@body
            }
            callback(true, null)
        }
    }

    /**
     * loc must already be Locator JSON text because it is passed through unparsed. Errors are
     * logged and reported only as false.
     */
    fun goToLocationWithLocatorJSON(loc: String, callback: (Boolean) -> Unit) {
        var isSuccessful = true
        coroutineScope.launch body@ {
            try {
                jsNavigator.proxy("goToLocationWithLocatorJSON").invoke(arrayOf(loc))
                isSuccessful = true
            } catch (e: Exception) {
                ErrorLogger.instance.logError(JalbeTixError.goToLocationWithLocatorJSON, e)
                isSuccessful = false
                callback(false)
                return@body
            }
            callback(true)
        }
    }

    @Keep
    fun openPublication(
        publication: Publication,
        locator: Locator? = null,
        viewSettings: ViewSettings? = null,
        callback: (Exception?) -> Unit
    ) {
        // Serialization happens before any page work. A publication Moshi cannot encode therefore
        // fails at once through the callback, without loading any modules.
        val json: String
        try {
            val adapter = moshi.adapter(Publication::class.java)
            json = adapter.toJson(publication)
        }
        catch(e:Exception){
            ErrorLogger.instance.logError(JalbeTixError.loadPublication, e)
            callback(e)
            return
        }

        webView.loadWithModules(setOf(Module.Publication, Module.Navigator)) {
            // The proxy holds the relay through a WeakReference, so the proxy alone does not keep
            // the relay alive.
            val jsNavigator = ArticleTextFormatter(WeakReference(relay), null)

            coroutineScope.launch body@ {
                // The field is set before any setup call, so it is replaced even when setup fails
                // afterwards.
                this@Navigator.jsNavigator = jsNavigator
                try {
                    // Setup runs in a fixed order. First, setHighlightInfo with fixed arguments
                    // must return non-null. Then openPublication receives the publication JSON,
                    // the text "[]" and the view settings JSON. A null from either step ends setup
                    // with an exception in the callback.
                    if (jsNavigator.proxy("setHighlightInfo").invoke(arrayOf(3, "#85ffe4")) != null) {
                        // Highlight info set successfully
                    } else {
                        ErrorLogger.instance.logError(JalbeTixError.highlightInfo, Exception("Making Navigator Class Creation Failed, Object is null + " + "Navigator.Web_To_Native.Journeys.initialized"))
                        callback(Exception("Making Navigator Class Creation Failed, Object is null " + "Navigator.Web_To_Native.Journeys.initialized"))
                        return@body
                    }
                } catch (e: Exception) {
                    ErrorLogger.instance.logError(JalbeTixError.highlightInfo, e)
                    callback(e)
                    return@body
                }
                try{
                    val opened = jsNavigator.proxy("openPublication").invoke(arrayOf<Any?>(json,"[]", viewSettingsAdapter.toJson(viewSettings)))
                    if (opened == null) {
                        callback(Exception("Making ArticleTextFormatter object failed, Navigator is null inside callback"))
                        return@body
                    }
                    // Reapplies the remembered animation flag to the new page. Only true is ever
                    // sent, so a false flag leaves the page's own default in place.
                    if(this@Navigator.isScreenTransitionAnimationEnabled){
                        jsNavigator.proxy("enableScreenTransitionAnimation").invoke(arrayOf(true))
                    }
                    callback(null)
                }
                catch (e:Exception){
                    // On an openPublication failure, the error logger is initialized if it is not
                    // already. Its sender encodes each request to a JSON value and passes it to
                    // the page's sendListOfBlobs function through this same proxy.
                    if(!ErrorLogger.instance.isInitialized()){
                        ErrorLogger.instance.initialize(){
                            val request = moshi.adapter(ErrorLoggerRequest::class.java).toJsonValue(it)
                            coroutineScope.launch {
                                jsNavigator.proxy("sendListOfBlobs").invoke(arrayOf(request))
                            }
                        }
                    }
                    ErrorLogger.instance.logError(JalbeTixError.initialized, e)
                    callback(Exception("Making Navigator Class Creation Failed, Object is null Publication.Error.initialized"))
                    return@body
                }
                // The starting locator is applied in a separate coroutine only after
                // callback(null) has already been called. The caller can therefore see success
                // before the page has moved.
                if (locator != null) {
                    coroutineScope.launch {
                        jsNavigator.proxy("goToLocationWithLocatorJSON").invoke(arrayOf(locationAdapter.toJson(locator)))
                    }
                }
            }
        }
    }

    /**
     * JSONException can come from building the JSONObject on the calling thread. Unlike most calls
     * here, the proxy receives a JSONObject rather than a string. The callback can receive null
     * when decoding yields nothing.
     */
    @Throws(JSONException::class)
    fun pageLinkToLocation(pageLink: Link, callback: (Locator?) -> Unit) {
        var jsLocation: Locator? = null
        val temp = JSONObject(linkAdapter.toJson(pageLink));
        coroutineScope.launch {
            jsLocation = locationAdapter.fromJsonValue(jsNavigator.proxy("pageLinkToLocation").invoke(arrayOf(temp)))
            callback(jsLocation)
        }
    }

    /**
     * Hot-zone wrappers are found through the stored function objects and unregistered one by one
     * under the tap event ID. Tap handlers added directly by callers stay in listOfTappedHandlers.
     */
    fun removeAllHotZones() {
        this.hotZones.clear()
        this.hotZoneTapHandlers.forEach { tapHandler ->
            this.listOfTappedHandlers.remove(tapHandler)?.let {
                PublicationUtils.removeSignalHandler(it as ((Any?) -> Unit?), viewportTappedEventId)
            }
        }
        this.hotZoneTapHandlers.clear()
    }

    fun removeAllSignalHandler() {
        this.removeLocationChangedHandler()
        this.removeOnViewportTappedHanlder()
    }

    fun removeHighlight(id: String) {
        coroutineScope.launch {
            jsNavigator.proxy("deleteHighlight").invoke(arrayOf(id))
        }
    }


    /**
     * An unknown handler is logged and ignored. For a known one, the map entry is removed only
     * after it has been unregistered.
     */
    fun removeHighlightSelectedHandler(handler: (SelectedHighlightInfo) -> Unit) {
        val internalHandler = listOfHighlightSelectedHandlers.get(handler)
        if (internalHandler == null) {
            Log.e("Navigator", "No such handler in LocationChanged")
            return
        }
        PublicationUtils.removeSignalHandler(
            internalHandler as ((Any?) -> Unit?),
            highlightSelectedEventId
        )

        listOfHighlightSelectedHandlers.remove(handler)
    }

    fun removeHighlights(list: List<String>) {
        val json = highlightsIdAdapter.toJson(list)
        coroutineScope.launch {
            jsNavigator.proxy("deleteHighlightList").invoke(arrayOf(json))
        }
    }

    fun removeHotZone(zone: HotZone) {
        if (this.hotZones.contains(zone)){
            this.hotZones.remove(zone)
        }
    }

    /**
     * Removal goes by event ID alone, and listOfLocationChangeHandlers keeps its entries.
     */
    fun removeLocationChangedHandler() {
        PublicationUtils.removeSignalHandler(locationChangedEventId)
    }
    /**
     * This follows the same lookup, unregister, then remove order as
     * removeHighlightSelectedHandler.
     */
    fun removeOnContentIsLoadingHandler(handler: (Boolean) -> Unit) {
        val internalHandler = listOfOnContentIsLoadingHandlers.get(handler)
        if (internalHandler == null) {
            Log.e("Navigator", "No such handler in OnContentIsLoading")
            return
        }
        PublicationUtils.removeSignalHandler(
            internalHandler as ((Any?) -> Unit?),
            contentIsLoadingId
        )

        listOfOnContentIsLoadingHandlers.remove(handler)
    }

    fun removeOnViewportTappedHanlder() {
        PublicationUtils.removeSignalHandler(viewportTappedEventId)
    }

    /**
     * This is the only call that checks whether jsNavigator is initialized first. Before
     * openPublication it does nothing instead of logging a failure.
     */
    fun removeReflowHighlightAndRefreshID() {
        coroutineScope.launch {
            try{
                if (this@Navigator::jsNavigator.isInitialized) {
                    jsNavigator.proxy("removeReflowHighlightAndRefreshID").invoke(arrayOf())
                }
            }
            catch(e:Exception){
                ErrorLogger.instance.logError(JalbeTixError.removeReflowHighlightAndRefreshID, e)
            }

        }
    }

    /**
     * remove returns the wrapper, so lookup and map removal happen in one step. An unknown handler
     * is silently ignored.
     */
    fun removeSelectionChangedHandler(handler: (SelectionInfo) -> Unit) {
        val internalHandler = this.listOfSelectionChangedHandlers.remove(handler)
        if (internalHandler != null) {
            PublicationUtils.removeSignalHandler(internalHandler as ((Any?) -> Unit?), selectionChangedEventId)
        }
    }

    /**
     * Removal goes by event ID, so all selection-changing handlers are dropped at once while their
     * map entries stay.
     */
    fun removeSelectionChangingHandlers() {
        PublicationUtils.removeSignalHandler(selectionChanging)
    }

    /**
     * Holds the JSON array text built by setCustomStyleSheets. For example, listOf("a.css") gives
     * ["a.css"]. Nothing is sent to the page when it changes.
     */
    var customStyleSheetPaths: String = ""

    fun setCustomStyleSheets(styleSheetPaths: List<String>){
        customStyleSheetPaths = moshi.adapter(List::class.java).toJson(styleSheetPaths)
    }

    /**
     * A new wrapper is registered on each call and not kept anywhere, so listeners set this way
     * can only be removed by event ID, as cleanUp does.
     */
    fun setExternalLinkCLickListener(url: (String) -> Unit) {
        PublicationUtils.addSignalHandler(
            SetExternalLinkInternalHandler(
                externalLink = url
            ),
            externalLinkClickedUrl
        )
    }

    /**
     * Only non-null fields overwrite the local thresholds. For example, a null
     * swipeVelocityThreshold keeps 300.0. The page still receives the whole parameters object as
     * JSON.
     */
    fun setGestureParameters(parameters: GestureParameters) {
        parameters.swipeVelocityThreshold?.let {
            this.swipeVelocityThreshold = it
        }

        parameters.panPageTurnThreshold?.let {
            this.panPageTurnThreshold = it
        }

        val gestureParamsString =
            moshi.adapter(GestureParameters::class.java).toJson(parameters)

        coroutineScope.launch {
            jsNavigator.proxy("setPanSettings").invoke(arrayOf(gestureParamsString))
        }
    }

    /**
     * When only the flag is given, color defaults to an empty string and duration to 0.
     */
    fun setHighlightingOnReflow(flag: Boolean, color: String = "", duration: Int = 0) {
        coroutineScope.launch {
            try{
                jsNavigator.proxy("setHighlightingOnReflow").invoke(arrayOf(flag, color, duration))
            }
            catch (e:Exception){
                ErrorLogger.instance.logError(JalbeTixError.setHighlightingOnReflow, e)
            }
        }
    }

    /**
     * As with the external link listener, the wrapper is not stored, so this listener cannot be
     * removed individually.
     */
    fun setOnPageLabelInfoChangedListener(handler: (List<PageLabelInfo>) -> Unit) {
        PublicationUtils.addSignalHandler(
            SetOnPageLabelInfoInternalHandler(
                infoListener = handler
            ),
            pageLabelInfoId
        )
    }

    /**
     * Each listener is stored under itself as key, and cleanUp clears the map after removing the
     * pinch event ID.
     */
    fun setPinchGestureListener(listener: (Pair<String, Double>) -> Unit) {
        listOfPinchGestureHandlers[listener] = PinchHandler(listener)
        PublicationUtils.addSignalHandler(listOfPinchGestureHandlers.get(listener)!!, pinchGestureId)
    }

    /**
     * The value is passed through unchanged, and no range is enforced here.
     */
    fun setPrefetchPercent(value: Double) {
        coroutineScope.launch {
            jsNavigator.proxy("setPrefetchPercent").invoke(arrayOf(value))
        }
    }

    /**
     * Sets the screen transition animation
     * @param animationOpts - The animation option to use
     * @param callback - Callback function to return the result from setting the animation transition
     */
    fun setScreenTransitionAnimation(animationOpts: Map<String, String>, callback: (Boolean?, Exception?) -> Unit) {
        // The map goes to the page as one JSON object string, for example {"type":"slide"} for
        // mapOf("type" to "slide"). On failure the original exception is passed to the callback,
        // not a copy.
        val json = moshi.adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)).toJson(animationOpts)

        coroutineScope.launch body@ {
            try {
                jsNavigator.proxy("setScreenTransitionAnimation").invoke(arrayOf(json))
                callback(true, null)
            } catch (e: Exception) {
                ErrorLogger.instance.logError(JalbeTixError.setScreenTransitionAnimation, e)
                Log.e("Navigator", NavigatorError.errorDescription(e).message.toString());
                callback(null, e);
                return@body
            }
        }
    }

    /**
     * The full settings are sent first. Reading mode, font size and spread mode are then repeated
     * as separate updateInitialSetting calls, each only when that field is non-null. Reading mode
     * and spread mode are sent as their string value and font size as is.
     */
    fun setViewSettings(viewSettings: ViewSettings) {
        val json = viewSettingsAdapter.toJson(viewSettings)
        coroutineScope.launch {
            jsNavigator.proxy("setViewSettings").invoke(arrayOf(json))
            viewSettings.readingMode?.let{
                jsNavigator.proxy("updateInitialSetting").invoke(arrayOf("reading-mode", it.string))
            }

            viewSettings.fontSize?.let{
                jsNavigator.proxy("updateInitialSetting").invoke(arrayOf("font-size", it))
            }

            viewSettings.spreadMode?.let{
                jsNavigator.proxy("updateInitialSetting").invoke(arrayOf("spread-mode", it.string))
            }
        }
    }

    /**
     * Recolors an existing highlight by id, and no callback reports whether that id existed.
     */
    fun updateHighlight(id: String, color: String) {
        coroutineScope.launch {
            jsNavigator.proxy("updateHighlight").invoke(arrayOf(id, color))
        }
    }
}
