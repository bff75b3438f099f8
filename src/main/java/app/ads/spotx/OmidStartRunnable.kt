/*
 * Activates the OM SDK while the shared enabled flag is unset, builds a JavaScript-owned session
 * configuration, and subscribes to the bus route that starts and ends ad sessions. run() first
 * installs shared state (volume observer, visibility and app contexts, display metrics), then
 * creates the partner and the configuration on the session manager. Messages that arrive later are
 * handled on the main thread. A start ends any current session, builds a new one on the bus
 * WebView, attaches the pending listeners and screen tracking, and replies didStart. An end closes
 * the session named in the message.
 */
package app.ads.spotx

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.WindowManager
import app.ads.omsdk.AdContextInfo
import ui.AdSessionClient
import app.ads.omsdk.ArgumentChecks.requireNonNull
import app.ads.omsdk.ContextType
import app.ads.omsdk.CreativeType
import app.ads.omsdk.ImpressionType
import app.ads.omsdk.Owner
import ui.ScreenEntry
import app.flags.FlagsHolder
import app.iam.CollectionUtils
import app.json.JsonUtils
import logging.Logger
import app.session2.AppContextHolder
import app.session2.AppVisibility
import app.session2.ScreenListeners
import app.session2.ScreenStateReceiver
import app.session2.SessionHolder
import app.settings.SettingsJsonParser
import app.volume.VolumeObserver

/**
 * The session manager is shared state: this runnable fills its partner and configuration, and the
 * bus callback later reads them and writes the session handle and handler id.
 */
class OmidStartRunnable(
    private val omidHolder: OmidSessionManager
) : Runnable {
    override fun run() {

        val context = omidHolder.activity.applicationContext
        val flags = FlagsHolder.instance

        val applicationContext = context.applicationContext
        requireNonNull(applicationContext, "Application Context cannot be null")
        // Activation runs only while the flag is false and sets it at once, so later runs reuse
        // the observers and contexts installed here and go straight to session setup.
        if (!flags.enabled) {
            flags.enabled = true
            val sessionHolder = SessionHolder.getInstance()
            val clock = sessionHolder.clock
            val collectionUtils = CollectionUtils(0)
            // Handler() with no arguments binds to the calling thread's Looper, so run() must
            // execute on a thread that has one.
            sessionHolder.volumeObserver = VolumeObserver(
                Handler(),
                applicationContext,
                collectionUtils,
                sessionHolder
            )
            AppVisibility.INSTANCE.context = applicationContext.applicationContext
            val windowManager = JsonUtils.windowManager
            // Density and the window manager are cached in shared static fields before the
            // application context is published.
            JsonUtils.density = applicationContext.resources.displayMetrics.density
            JsonUtils.windowManager =
                applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            AppContextHolder.INSTANCE.context = applicationContext.applicationContext
        }
        // These checks guard the partner name and version literals; if the version is empty, the
        // method skips setup and reaches the final throw.
        if (TextUtils.isEmpty("Spotxtv")) {
            throw IllegalArgumentException("Name is null or empty")
        }
        if (!TextUtils.isEmpty("4.10.0")) {
            // The partner object is created before the configuration because the start handler
            // passes it to AdContextInfo.
            omidHolder.omidSession = SettingsJsonParser()
            val creativeType = CreativeType.DEFINED_BY_JAVASCRIPT

                // Both impression and creative are defined by JavaScript, so the owner must be the
                // JavaScript owner; an owner of NONE or NATIVE throws IllegalArgumentException.
                ImpressionType.DEFINED_BY_JAVASCRIPT.apply {
                    val owner = Owner.JAVASCRIPT
                    requireNonNull(creativeType, "CreativeType is null")
                    requireNonNull(this, "ImpressionType is null")
                    requireNonNull(owner, "Impression owner is null")
                    if (owner === Owner.NONE) {
                        throw IllegalArgumentException("Impression owner is none")
                    }
                    if (owner === Owner.NATIVE) {
                        throw IllegalArgumentException(
                            "ImpressionType/CreativeType can only be defined" +
                                    " as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript"
                        )
                    }
                    if (owner === Owner.NATIVE) {
                        throw IllegalArgumentException(
                            "ImpressionType/CreativeType can only be defined" +
                                    " as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript"
                        )
                    }
                    // The same owner fills both owner slots of the configuration.
                    omidHolder.adSession =
                        AdSessionClient(creativeType, this, owner, owner)
                    // Each message on this route carries an event name and a handlerId; only start
                    // and end are acted on, and other events are ignored.
                    omidHolder.bus.subscribe("OmidRouteMessage", object :
                        MessageBus.Listener {
                        override fun onMessage(message: SdkMessage) {
                            // The work is reposted to the main looper, so the session and WebView
                            // calls run on the UI thread whatever thread delivered the message.
                            Handler(Looper.getMainLooper()).post(
                                object : Runnable {
                                    override fun run() {
                                        val payload = message.payload
                                        val event: String = message.getString("event")
                                        // The handlerId is read raw from the payload and may be
                                        // null; it becomes the id of the started session or names
                                        // the one to end.
                                        val data = payload["handlerId"]
                                        if (event == "start") {
                                            // Only one session is kept: a new start first ends the
                                            // current one under the id it was started with.
                                            if (omidHolder.sessionHandle != null) {
                                                omidHolder.endSession(omidHolder.handlerId)
                                            }
                                            // Only IllegalArgumentException is caught here; the
                                            // IllegalStateException thrown below is not.
                                            try {
                                                val webView = omidHolder.bus.webView
                                                requireNonNull(omidHolder.omidSession, "Partner is null")
                                                requireNonNull(webView, "WebView is null")
                                                val omidJavaScriptMessageInterface = AdContextInfo(
                                                    omidHolder.omidSession,
                                                    webView,
                                                    ContextType.HTML
                                                )
                                                val sessionConfiguration: AdSessionClient =
                                                    omidHolder.adSession
                                                // A session can be built only after run() has set
                                                // the activation flag.
                                                if (FlagsHolder.instance.enabled) {
                                                    requireNonNull(
                                                        sessionConfiguration,
                                                        "AdSessionConfiguration is null"
                                                    )
                                                    omidHolder.sessionHandle =
                                                        ScreenEntry(
                                                            sessionConfiguration,
                                                            omidJavaScriptMessageInterface
                                                        )
                                                    // The WebView is registered as the ad view before
                                                    // the session starts.
                                                    omidHolder.sessionHandle?.registerAdView(webView)
                                                    val listeners =
                                                        omidHolder.pendingListeners.iterator()
                                                    while (listeners.hasNext()) {
                                                        val next = listeners.next()
                                                        // Each pending listener joins the new session's pending items
                                                        omidHolder.sessionHandle?.pendingItems?.add(next)
                                                    }
                                                    omidHolder.sessionHandle?.startSession()
                                                    // The session joins the screen listeners; the first one registers the
                                                    // screen state receiver (endSession undoes both with the last one).
                                                    omidHolder.sessionHandle?.let { ScreenListeners.INSTANCE.listeners.add(it); ScreenListeners.INSTANCE.backgroundListeners.add(it) }
                                                    val visibility = AppVisibility.INSTANCE
                                                    if (visibility.screenReceiver == null) {
                                                        visibility.screenReceiver = ScreenStateReceiver().also {
                                                            visibility.context?.registerReceiver(it, android.content.IntentFilter(android.content.Intent.ACTION_SCREEN_OFF).apply {
                                                                addAction(android.content.Intent.ACTION_SCREEN_ON); addAction(android.content.Intent.ACTION_USER_PRESENT) })
                                                        }
                                                        visibility.registered = true
                                                        visibility.listener = SessionHolder.getInstance()
                                                    }
                                                    // The id is recorded only after a successful start,
                                                    // so a later start can end this session and the
                                                    // reply below echoes it.
                                                    omidHolder.handlerId = data
                                                } else {
                                                    throw IllegalStateException("Method called before OM SDK activation")
                                                }
                                            } catch (e: IllegalArgumentException) {
                                                // On failure the handler returns without replying,
                                                // so the sender never receives didStart for this id.
                                                Logger.log(
                                                    3,
                                                    "yz.d",
                                                    "Unable to start OMID session"
                                                )
                                                return
                                            }
                                            // Success is acknowledged on the same route with the
                                            // event didStart and the recorded handlerId.
                                            val hashMap: HashMap<String, Any?> = HashMap()
                                            hashMap["event"] = "didStart"
                                            hashMap["handlerId"] = omidHolder.handlerId
                                            omidHolder.bus.send(SdkMessage("OmidRouteMessage", hashMap))
                                        } else if (event == "end") {
                                            // An end uses the id carried in the message, not the
                                            // stored one.
                                            omidHolder.endSession(data)
                                        }
                                    }
                                })
                        }
                    }
                    )
                    // Returns once the listener is subscribed, so the throw below is reached only
                    // when the version check fails.
                    return
                }
        }

        throw IllegalArgumentException("Version is null or empty")

    }
}
