/*
 * Runs the radio player as a media browser service. onCreate wires the app's dependency component
 * into a browsable catalog, a media session and a session controller, and the controller drives
 * foreground state and the notification through callbacks. onLoadChildren either answers at once
 * from the catalog's per-id status or parks a callback in the catalog and starts an asynchronous
 * load. releaseSession, called from onDestroy, tears the session down and copes with an onCreate
 * that returned early.
 */
package com.evsanor.pressreader.android.radio.v2.service

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.MediaBrowserServiceCompat
import app.analytics3.NavigationListener
import app.analytics3.CompositeAnalyticsTracker
import app.issue.RadioFetcher
import app.media.core.RadioViewModels
import app.media.session.MediaCatalog
import app.media.session.RadioSessionController
import app.permissions.PermissionChecker
import app.ui.callbacks.TimeoutActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RadioService : MediaBrowserServiceCompat() {
    lateinit var browseTree: MediaCatalog
    lateinit var radioRepository: RadioFetcher

    lateinit var sessionConnector: RadioSessionController
    lateinit var mediaSession: MediaSessionCompat
    var notificationManager: NotificationManagerCompat? = null

    lateinit var analyticsService: CompositeAnalyticsTracker
    lateinit var settingsStore: PermissionChecker

    private var isForeground = false

    override fun onCreate() {
        super.onCreate()
        // Without the component, onCreate stops here and the lateinit fields stay unset.
        val appComponent = RadioViewModels.component ?: return
        radioRepository = appComponent.radioFetcher.get()

        val appService = appComponent.appService

        browseTree = MediaCatalog(
            appService.context,
            appService.articleSource,
            appService.library,
            appComponent.radioFetcher.get(),
            appService.serviceManager,
            appService.config,
            appComponent.issueSource.get(),
            CompositeDisposable()
        )

        analyticsService = appService.config
        settingsStore = appService.search

        // Build a PendingIntent that can be used to launch the UI.
        val sessionActivityPendingIntent = (TimeoutActivity.activityClass?.let {
            Intent(applicationContext, it).let { sessionIntent ->
                sessionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                PendingIntent.getActivity(this, 0, sessionIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            }
        } ?: packageManager?.getLaunchIntentForPackage(packageName)?.let {
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_MUTABLE)
        })

        notificationManager = NotificationManagerCompat.from(this)

        mediaSession = MediaSessionCompat(this, "RadioService").apply {
            setSessionActivity(sessionActivityPendingIntent)
            isActive = true
        }

        sessionToken = mediaSession.sessionToken

        // The callbacks enter the foreground with notification id 10001, leave it while keeping
        // the notification, repost under the same id, and stop the service.
        sessionConnector = RadioSessionController(
            baseContext,
            mediaSession,
            radioRepository,
            browseTree,
            analyticsService,
            { notification: Notification ->
                startForeground(10001, notification)
                isForeground = true
            },
            {
                stopForeground(false)
                isForeground = false
            },
            { notification: Notification -> notificationManager?.notify(10001, notification) },
            { stopSelf() }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseSession()
    }

    /**
     * Every client gets root "/" without extras, whatever its package.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? = BrowserRoot("/", null)

    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) {
        val catalog = browseTree
        val callback: (Boolean) -> Unit =
            { loaded -> result.sendResult(if (loaded) browseTree.getChildren(parentId) else null) }

        val analytics = catalog.analyticsService
        when (parentId) {
            "id_downloaded" -> analytics.trackDownloadedScreen()
            "id_my_library" -> analytics.trackMyLibraryScreen()
            "id_top_publications" -> analytics.trackScreen(NavigationListener.ScreenName.TOP_PUBLICATIONS.screenName)
            "id_recent" -> analytics.trackScreen(NavigationListener.ScreenName.RECENTLY_READ.screenName)
            "id_top_stories" -> analytics.trackTopStoriesScreen()
            "id_newspapers" -> analytics.trackScreen(NavigationListener.ScreenName.TOP_NEWSPAPERS.screenName)
            "id_magazines" -> analytics.trackScreen(NavigationListener.ScreenName.TOP_MAGAZINES.screenName)
        }

        // Any status other than 1, absence included, is answered right away, with null sent only
        // for 3. Example: an unknown id has a null status, so callback(true) sends the current
        // children.
        val status = catalog.childrenStatus[parentId]
        if (status != 1) {
            callback(status != 3)
            return
        }

        // The root only registers its callback. Other ids store a callback and start a load unless
        // already in loadedIds. Storing replaces any earlier callback for the same id.
        if (parentId == "/") {
            catalog.pendingCallbacks[parentId] = callback
        } else if (!catalog.loadedIds.contains(parentId)) {
            catalog.pendingCallbacks[parentId] = callback
            if (parentId == "id_top_stories") {
                // The load runs on the IO scheduler and reaches the catalog on the main thread;
                // its disposable joins the catalog's set.
                catalog.disposables.add(
                    catalog.topStories.load()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ catalog.onTopStoriesLoaded(it) }, { catalog.onTopStoriesFailed(it) })
                )
            } else {
                // The id is made of the issue cid followed by its date
                val cid = parentId.split('|').first()
                val date = parentId.split('|').getOrElse(1) { "" }
                // For an id without '|', date is empty, so the callback stays stored but no fetch
                // starts.
                if (cid.isNotEmpty() && date.isNotEmpty()) {
                    val dateFormat = catalog.dateFormat
                    val service = catalog.serviceManager.getActiveService()
                    // A failed fetch reports a null index for the id instead of an error.
                    catalog.disposables.add(
                        catalog.radioRepository.fetchRadio(cid, dateFormat.parse(date), service)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ index -> catalog.onIssueLoaded(parentId, index) }, { catalog.onIssueLoaded(parentId, null) })
                    )
                }
            }
        }
        // Detaching before returning without a result lets a stored callback send it later.
        result.detach()
    }

    fun releaseSession() {
        // These guards match onCreate's early exit, so a partly built service skips the teardown.
        RadioViewModels.component ?: return

        if (!::mediaSession.isInitialized || !::sessionConnector.isInitialized) return

        val session = mediaSession
        session.isActive = false
        session.release()

        // Nulling the noisy receiver after unregistering lets a repeated call skip it.
        sessionConnector.apply {
            disposables.dispose()
            player?.stop()
            noisyReceiver?.let(context::unregisterReceiver)
            noisyReceiver = null
            audioFocusHelper.abandonFocus(context)
        }
        // Leaves the foreground while keeping the notification, then cancels it by the id the
        // controller callbacks use.
        stopForeground(false)
        notificationManager?.cancel(10001)
    }
}
