/*
 * Connects the radio screen to a media-browser playback session. Screen actions arrive through
 * handleRadioAction and handleRadioViewAction and become transport-control calls, session commands
 * or playlist page moves, and analytics player events are sent along the way. The first Init
 * action resumes a private lifecycle and starts observing the session's playback state, duration,
 * position, metadata and auto-play LiveData. Those values feed the state StateFlow, the progress
 * flow and one-shot view events. The handlers and sendPlayerEvent share the flags isPlaying,
 * playbackStarted, playerMode and listenSource, so the analytics fields depend on the order in
 * which actions and session callbacks arrive.
 */
package app.radio2

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.analytics3.CompositeAnalyticsTracker
import app.analytics3.PlayerAnalytics
import app.analytics3.PlayerAnalytics.Action
import app.analytics3.PlayerAnalytics.ListenSource
import app.analytics3.PlayerAnalytics.PlayerSource
import app.analytics3.PlayerAnalytics.PlayerType
import app.analytics3.PlayerAnalytics.ScreenType
import app.bus.EventBus
import app.di5.AppContainer
import app.easing.DataProviderEvent
import app.issue.model.ArticleInfo
import app.issue.model.IssueBuyingRequest
import app.library.LibraryItem
import app.media.session.MediaPlaybackViewModel
import app.media.session.RadioSessionController
import app.theme.ArticleTheme
import app.playback.PlaybackPolicy
import app.articles2.ReplicaPageSource
import app.sections.SectionItem
import app.stats.UsageTracker
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.catalog.Publication2
import ep.odyssey.PdfDocument
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * Implements ActionCallbackCompat, so playArticle decides whether an article may start or must be
 * bought first.
 */
class RadioPlayerViewModel(
        val serviceConnection: MediaPlaybackViewModel,
        internal val serviceManager: ServicesCache,
        internal val readingMapHelper: UsageTracker,
        internal val analyticsTracker: CompositeAnalyticsTracker
) : ViewModel(), ActionCallbackCompat {

    /**
     * Computed once, on first access, and kept even when it is null; each ?. call through it below
     * then does nothing.
     */
    private val mediaController: MediaControllerCompat.TransportControls? by lazy {
        serviceConnection.controller?.transportControls
    }

    /**
     * Last duration reported by the session. sendPlayerEvent reports it only when it is above
     * zero, and the progress flow pairs each position with it.
     */
    private var duration: Int = 0
    private var radioProgress: Int = 0

    /**
     * Mirrors whether the last playback state was STATE_PLAYING, but initRadioProvider sets it to
     * true before any state arrives. syncPlayback pauses or plays based on this cached flag.
     */
    private var isPlaying: Boolean = false
    private var lastIndex: Int = -1

    /**
     * Ensures the DataProviderEvent subscription is added only once per view model.
     */
    private var dataProviderSubscribed = false
    /**
     * ifEmpty turns an empty id into null, both in sendPlayerEvent's default argument and in
     * stopPlayback's completion check.
     */
    var articleId: String = ""
    var currentArticle: ArticleInfo? = null

    private val autoPlayLive: LiveData<Boolean> by lazy { serviceConnection.autoPlayLive }

    /** Set when the media session asks for a text-to-speech data check. */
    val session: LiveData<Boolean>
        get() = serviceConnection.ttsInstalled

    /** Set when the media session asks for the text-to-speech language to be installed. */
    val download: LiveData<Boolean>
        get() = serviceConnection.languageInstallRequested

    /**
     * Used as the event type by every player event that does not pass its own type.
     */
    private var playerMode: PlayerType = PlayerType.Focus
    /**
     * Parsed from the Init bundle; sendPlayerEvent reports it only with the first Start event.
     */
    private var listenSource: ListenSource? = null
    private var playerScreen: ScreenType? = null
    private var playerSource: PlayerSource? = PlayerSource.Manual
    /**
     * stopPlayback compares this with articleId to decide whether the stop counts as completed,
     * and clears it after a match.
     */
    var stoppedArticleId: String? = null
    /**
     * Set by the first Start event and cleared by stopPlayback, which returns at once while this
     * is false.
     */
    private var playbackStarted: Boolean = false

    /**
     * With a replay of one and DROP_OLDEST, tryEmit in emitViewEvent never fails. A new collector
     * receives the most recent event again, so a re-created screen can see the same one-shot event
     * twice.
     */
    private val viewEvents = MutableSharedFlow<ArticleStateChange>(replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    fun emitViewEvent(event: ArticleStateChange) {
        viewEvents.tryEmit(event)
    }
    val actionsFlow: SharedFlow<ArticleStateChange> = viewEvents.asSharedFlow()

    /**
     * Holds the screen's single RadioState. Every writer uses update, so concurrent copy calls do
     * not lose fields.
     */
    private val stateFlow = MutableStateFlow(RadioState())
    val state: StateFlow<RadioState> = stateFlow.asStateFlow()

    private val speedEvents = MutableSharedFlow<Int>(replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val speedFlow: SharedFlow<Int> = speedEvents.asSharedFlow()

    /**
     * Keeps only the latest position and duration pair for late collectors; older pairs are
     * dropped rather than suspending the emitter.
     */
    private val progressEvents = MutableSharedFlow<Pair<Int, Int>>(replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** The playback position and the duration, in seconds, as the player reports them. */
    val progressFlow: SharedFlow<Pair<Int, Int>> = progressEvents.asSharedFlow()

    /**
     * Holds the DataProviderEvent subscription; onCleared clears it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Created lazily because it refers to lifecycleOwner, which is declared below; by the time the
     * lazy first runs, that property is set.
     */
    private val lifecycleRegistryLazy: Lazy<LifecycleRegistry> = lazy {
        LifecycleRegistry(lifecycleOwner)
    }

    /**
     * A lifecycle of its own, independent of any screen. The LiveData observers stay active from
     * the first Init, which moves it to RESUMED, until onCleared marks it DESTROYED, which removes
     * them.
     */
    val lifecycleOwner = object : LifecycleOwner {
        override val lifecycle: Lifecycle
            get() = lifecycleRegistryLazy.value
    }

    /**
     * Last position from the session. Pause, Resume, Rewind, FastForward and Stop events report
     * it.
     */
    var playbackPosition: Int = 0

    /**
     * Bundle of the last Init that named a different article; handleAutoPlay passes it to
     * initRadioProvider.
     */
    var issueArguments: Bundle? = null

    /**
     * Compared with each Init's article id to detect that the requested article is already loaded.
     */
    var issueArticleId: String? = null
    /**
     * Set on the first Init; it keeps the observers from being attached twice.
     */
    private var liveObserversAttached: Boolean = false

    /**
     * Passed only to unsubscribe in onCleared.
     */
    private val mediaBrowserCallback = RadioBrowserCallback()

    /**
     * Its onChildrenLoaded ignores the loaded children.
     */
    class RadioBrowserCallback : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(
                parentId: String,
                children: MutableList<MediaBrowserCompat.MediaItem>
        ) {

        }
    }

    /**
     * Rebuilt from the playlist by buildArticleItems each time menuItems is read.
     */
    internal var articleItems: ArrayList<SectionItem>? = null
    /**
     * Set by the Play action, only for an issue that is fully downloaded when PDF is supported;
     * otherwise the earlier value stays.
     */
    var pdfDocument: ArticleTheme? = null
    /**
     * Set by every Play action, including to null when the library has no matching issue.
     */
    internal var currentIssue: LibraryItem? = null
    /**
     * The playlist, currentRadio and pageSource properties all return this same reference.
     */
    internal var playlistController: ReplicaPageSource? = null

    /** The playlist the radio screen's pager follows. */
    val playlist: ReplicaPageSource? get() = playlistController

    /** The radio being played (its playlist); null while none is loaded. */
    val currentRadio: ReplicaPageSource? get() = playlistController

    val pageSource: ReplicaPageSource? get() = playlistController

    /**
     * An article whose source exists but is not ready pauses playback and asks the screen for a
     * purchase, returning false. Without an active service it returns false with no event. An
     * article with no source article, or a ready one, may play. The request key joins the issue id
     * and date with no separator, and a null part becomes the text null.
     */
    override fun playArticle(article: ArticleInfo): Boolean {
        val articleModel = article.sourceArticle
        if (articleModel != null && !articleModel.isReady) {
            mediaController?.pause()

            val activeService = serviceManager.getActiveService() ?: return false
            val articleServiceName = articleModel.issue?.id
            val articleDate = articleModel.issue?.date
            val request = IssueBuyingRequest(String.format("%s%s", articleServiceName, articleDate), activeService)
            emitViewEvent(ArticleStateChange.IssueBuyingRequired(request))
            return false
        }
        return true
    }

    /**
     * Stops tracking first, while playbackStarted and playerMode are still valid; a non-user stop
     * never turns into a player-type transition. Then it drops the subscription, disconnects and
     * stops the session, flushes the usage tracker, destroys the playlist and finally removes the
     * observers.
     */
    override fun onCleared() {
        stopPlayback(wasUserAction = false)
        disposables.clear()
        serviceConnection.browser.disconnect()
        serviceConnection.controller?.transportControls?.stop()
        serviceConnection.browser.unsubscribe("parentId", mediaBrowserCallback)

        readingMapHelper.flush()

        playlistController?.onDestroy()

        // Reading value creates the registry if needed. A registry that was never resumed stays
        // INITIALIZED, fails this check and is left as it is.
        if (lifecycleRegistryLazy.value.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            lifecycleRegistryLazy.value.markState(Lifecycle.State.DESTROYED)
        }
    }

    /**
     * The whole bundle goes to the session as COMMAND_INIT_RADIO_PROVIDER.
     */
    fun initRadioProvider(bundle: Bundle) {
        val cid = bundle.getString("issue_cid")
        val date = bundle.getString("issue_date")
        val serviceName = bundle.getString("issue_service_name")
        if (serviceManager.getServiceByKey(serviceName) != null) {
            // the formatted issue key is not used further
            String.format("%s%s", cid, date)
        }
        serviceConnection.sendCommand(bundle, "COMMAND_INIT_RADIO_PROVIDER")
        stateFlow.update { it.copy(initialized = true) }
        // Marked playing ahead of the session's first state, so a PlayPause before that state
        // arrives pauses.
        isPlaying = true
    }

    /**
     * Toggles playback from the cached isPlaying flag instead of asking the session; does nothing
     * without transport controls.
     */
    private fun syncPlayback() {
        if (mediaController != null) {
            val controller = mediaController!!
            if (isPlaying) {
                controller.pause()

                currentArticle?.let {
                    val article = it.sourceArticle
                    if (article != null) {
                        // Reports the pause with this view model's hash code as an id string, the
                        // session duration and the bucketed progress from calculateProgress.
                        analyticsTracker.onAudioPaused(
                                article,
                                hashCode().toString(),
                                serviceConnection.duration.value.toString(),
                                calculateProgress(serviceConnection.duration.value, serviceConnection.position.value).toString()
                        )
                    }
                }
            } else {
                controller.play()
            }
        }
    }

    fun handleRadioAction(action: RadioAction) {
        // Timber applies this tag only to the next log call, the Timber.d below.
        Timber.tag("RadioRadioAction")
        Timber.d(action::class.java.simpleName)
        when (action) {
            is RadioAction.PlayPause -> {
                // Chooses Pause or Resume from isPlaying before syncPlayback flips the playback.
                sendPlayerEvent(
                        if (isPlaying) Action.Pause else Action.Resume,
                        positionInSeconds = playbackPosition
                )
                syncPlayback()
            }
            is RadioAction.Pause -> {
                sendPlayerEvent(
                        Action.Pause,
                        positionInSeconds = playbackPosition
                )
                mediaController?.pause()
            }
            is RadioAction.Previous -> {
                // Previous and Next move the playlist's page, while SkipPrevious and SkipNext
                // below ask the session to change track.
                playlistController?.showPreviousPage()
            }
            is RadioAction.Next -> {
                playlistController?.showNextPage()
            }
            is RadioAction.SkipNext -> {
                mediaController?.skipToNext()
            }
            is RadioAction.SkipPrevious -> {
                mediaController?.skipToPrevious()
            }
            is RadioAction.Rewind -> {
                sendPlayerEvent(
                        Action.Rewind,
                        positionInSeconds = playbackPosition
                )
                // no playback policy may be active for this action
                if (PlaybackPolicy.current() != null) throw NullPointerException()
                mediaController?.rewind()

                // After rewinding, paused playback is started again so the new position is heard;
                // FastForward does the same below.
                if (!isPlaying) {
                    mediaController?.play()
                }
            }
            is RadioAction.FastForward -> {
                sendPlayerEvent(
                        Action.FastForward,
                        positionInSeconds = playbackPosition
                )
                // no playback policy may be active for this action
                if (PlaybackPolicy.current() != null) throw NullPointerException()
                mediaController?.fastForward()

                currentArticle?.let {
                    val article = it.sourceArticle
                    if (article != null) {
                        analyticsTracker.onAudioSkipped(
                                article,
                                hashCode().toString(),
                                serviceConnection.duration.value.toString(),
                                calculateProgress(serviceConnection.duration.value, serviceConnection.position.value).toString()
                        )
                    }
                }

                if (!isPlaying) {
                    mediaController?.play()
                }
            }
            is RadioAction.SeekTo -> {
                // The value is in milliseconds: seekTo takes it as is, and the event reports whole
                // seconds, so 90500 becomes 90.
                val pos = action.value
                sendPlayerEvent(
                        Action.SeekTo,
                        positionInSeconds = pos / 1000
                )

                mediaController?.seekTo(pos.toLong())
            }
            is RadioAction.Speed -> {
                // Read before the change so the event can report it as the old rate.
                val rate = AppContainer.get().settings().getPlaybackRate()

                // no playback policy may be active for this action
                if (PlaybackPolicy.current() != null) throw NullPointerException()

                // Rates are percents that cycle 50, 100, 150, 200 and back to 50. Any other stored
                // value, such as 125, jumps to 150.
                val newRate = when (AppContainer.get().settings().getPlaybackRate()) {
                    50 -> 100
                    100 -> 150
                    150 -> 200
                    200 -> 50
                    else -> 150
                }

                // apply writes to disk in the background.
                AppContainer.get().settings().prefs.edit().putInt("playback_rate_v2", newRate).apply()

                stateFlow.update { it.copy(playbackRate = newRate) }

                // Percent becomes a speed factor: 150 gives 1.5f.
                mediaController?.setPlaybackSpeed(newRate / 100f)

                // The new rate is read again from settings, and the rate captured before the
                // change is sent as the old one.
                sendPlayerEvent(
                        Action.SwitchSpeed,
                        playbackRate = AppContainer.get().settings().getPlaybackRate(),
                        oldPlaybackRate = rate
                )
            }
            is RadioAction.Inline -> {
                // Selects the playlist page at the index the inline player sent.
                playlistController?.selectPage(action.index)
            }
            is RadioAction.Seek -> {
                // Unlike SeekTo, this seek sends no analytics event.
                mediaController?.seekTo(action.value.toLong())
            }
            is RadioAction.Stop -> {
                mediaController?.stop()
            }
            // The swipes over the article flipper: their slide animations (ArticleChangeNames) are those
            // of the source's steps to the next / previous article and section.
            is RadioAction.ManageDevices -> mediaController?.skipToNext()
            is RadioAction.Toggle -> mediaController?.skipToPrevious()
            is RadioAction.Retry -> serviceConnection.sendCommand(Bundle(), RadioSessionController.COMMAND_PREVIOUS_SECTION)
            is RadioAction.Close -> serviceConnection.sendCommand(Bundle(), RadioSessionController.COMMAND_NEXT_SECTION)
        }
    }

    fun handleRadioViewAction(action: PlaybackAction) {
        Timber.tag("RadioViewAction")
        Timber.d(action::class.java.simpleName)
        when (action) {
            is PlaybackAction.Resume -> {
                // Resume only starts playback that is not running and never pauses.
                if (!isPlaying) {
                    syncPlayback()
                }
            }
            is PlaybackAction.Init -> {
                val bundle = action.bundle
                val articleId = bundle.getString("issue_article_id")
                // The first Init is never treated as already playing, because the observers are
                // not attached yet; a null article id never matches either.
                val isAlreadyPlaying = liveObserversAttached && articleId != null && articleId == issueArticleId
                val playerType = action.playerType

                if (isAlreadyPlaying) {
                    // A type transition is reported only after a Start, and only when the player
                    // type really changes.
                    if (playbackStarted && playerMode != playerType) {
                        sendPlayerEvent(
                                Action.PlayerTypeTransition,
                                playerType
                        )
                    }
                    playerMode = playerType
                } else {
                    issueArguments = bundle
                    issueArticleId = articleId
                    playerMode = playerType
                    // An unknown or missing name gives null, because runCatching swallows
                    // valueOf's exception.
                    listenSource = bundle.getString("listen_source")?.let {
                        runCatching { ListenSource.valueOf(it) }.getOrNull()
                    }
                    // Inline players report TextFlow. Otherwise PublicationDetails is reported
                    // only when the listen source is PublicationDetails, and any other case
                    // reports no screen.
                    playerScreen = when {
                        playerType == PlayerType.Inline -> ScreenType.TextFlow
                        listenSource == ListenSource.PublicationDetails -> ScreenType.PublicationDetails
                        else -> null
                    }
                    playerSource = PlayerSource.Manual
                }

                // Only the first Init attaches observers. Once attached, LiveData delivers each
                // source's current value, so the state is filled at once.
                if (!liveObserversAttached) {
                    liveObserversAttached = true
                    // the observers below get the session's values while the view model lives (until onCleared)
                    lifecycleRegistryLazy.value.currentState = Lifecycle.State.RESUMED

                    serviceConnection.playbackState.observe(lifecycleOwner, Observer(::handlePlaybackStateChanged))
                    serviceConnection.duration.observe(lifecycleOwner, Observer(::handlePlaybackDurationChanged))
                    serviceConnection.position.observe(lifecycleOwner, Observer(::handleRadioProgressChanged))
                    serviceConnection.metadata.observe(lifecycleOwner, Observer { value ->
                        handleMetadataChanged(value)
                    })

                    autoPlayLive.observe(lifecycleOwner, Observer { value ->
                        handleAutoPlay(value)
                    })
                } else {
                    // On a later Init, a new article restarts the radio provider only when
                    // auto-play is already true. The same article re-posts the playlist event and
                    // resumes if paused.
                    if (!isAlreadyPlaying && autoPlayLive.value == true) {
                        // another article was chosen while the radio provider is ready
                        initRadioProvider(bundle)
                    } else if (isAlreadyPlaying) {
                        playlistController?.let { EventBus.post(DataProviderEvent(it)) }

                        if (!isPlaying) {
                            syncPlayback()
                        }
                    }
                }

                // Each Init copies the stored playback rate into the state so the speed control
                // shows it.
                val rate = AppContainer.get().settings().getPlaybackRate()
                stateFlow.update {
                    it.copy(playbackRate = rate)
                }

                // Each posted event reaches processDataProviderEvent 500 ms later; delay without a
                // scheduler argument emits on RxJava's computation scheduler.
                if (!dataProviderSubscribed) {
                    dataProviderSubscribed = true
                    val eventSubscription = EventBus.listen(DataProviderEvent::class.java)
                            .observeOn(AndroidSchedulers.mainThread())
                    disposables.add(
                            eventSubscription.delay(500, TimeUnit.MILLISECONDS).subscribe {
                                processDataProviderEvent(it)
                            }
                    )
                }
            }
            is PlaybackAction.Play -> {
                // The date must be yyyyMMdd; SimpleDateFormat.parse throws ParseException when the
                // start of the text does not match.
                val date: Date = SimpleDateFormat("yyyyMMdd", Locale.US).parse(action.date)
                val issue1 = AppContainer.get().library().findByIdAndDate(action.cid, date)
                currentIssue = issue1
                // When the library has no issue for that cid and date, nothing is reported.
                if (issue1 == null) {
                    return
                }
                if (PdfDocument.isPDFSupported() && issue1.isDownloadComplete) {
                    pdfDocument = ArticleTheme(issue1, true)
                }
                val publication = Publication2()
                val service: Service? = issue1.serviceName?.let {
                    AppContainer.get().services().getServiceByKey(it)
                }
                // When no service matches the issue's service name, serviceId keeps Publication2's
                // default.
                if (service != null) {
                    publication.serviceId = service.serviceId
                }
                publication.cid = issue1.getCid()
                publication.title = issue1.getTitle()
                publication.issueDate = issue1.getIssueDate()
                // Visible is the inverse of the issue's enableSmart flag.
                publication.visible = !issue1.enableSmart
                analyticsTracker.onNewspaperAccessed(publication, action.source)
                return
            }
            is PlaybackAction.TtsReady -> {
                // Tells the session that text-to-speech is now installed.
                serviceConnection.sendCommand(
                        Bundle(),
                        "COMMAND_TTS_INSTALLED"
                )
                return
            }
            is PlaybackAction.Stop, PlaybackAction.Exit -> {
                stopPlayback(wasUserAction = true)

                mediaController?.pause()
            }
            else -> Unit
        }
    }

    /**
     * The radio toolbar's table of contents (ButtonClickHandler kind 6): one row per section of the
     * playlist with its title, the number of its items and the current one selected, built from the
     * playlist when the menu opens; null while no playlist is loaded.
     */
    val menuItems: ArrayList<app.menu.FontSizeItem>?
        get() {
            // Rebuilt on every read, so the menu reflects the playlist's current page.
            buildArticleItems()
            return articleItems?.mapTo(ArrayList()) { app.menu.FontSizeItem(0, it.title, it.count, it.isSelected, null) }
        }

    /**
     * One row per playlist section. The count is the size of the section's page list as text, or
     * null as text when that list is null. A row is selected when getCurrentPage equals the
     * section's index.
     */
    fun buildArticleItems() {
        articleItems = playlistController
            ?.getSections()
            ?.mapIndexed { i, issueGroup ->
                SectionItem(
                    0,
                    issueGroup.name,
                    playlistController?.getPageItems(i)?.size.toString(),
                    playlistController?.getCurrentPage() == i,
                    null
                )
            }?.let {
                ArrayList(it)
            }
    }

    // Calcs value with granular rasterization 25 %
    private fun calculateProgress(max: Int?, progress: Int?): Int {
        // Missing values, or a length of zero or less, give 0 instead of dividing by zero. For max
        // 200 and progress 50: 50 * 100000 / 200 = 25000, and 25000 / 25 * 25 stays 25000. For max
        // 3 and progress 1: 33333 / 25 = 1333, times 25 is 33325.
        return if (max != null && progress != null) {
            if (max > 0) {
                ((progress * 100000L / max).toInt() / 25) * 25
            } else {
                0
            }
        } else {
            0
        }
    }

    /**
     * Sends a Stop event at most once per started playback.
     */
    private fun stopPlayback(wasUserAction: Boolean) {
        if (!playbackStarted) return

        // A user stopping a focus player opened from article details switches it to inline
        // instead. playbackStarted stays true and no Stop event is sent.
        if (wasUserAction && playerMode == PlayerType.Focus && listenSource == ListenSource.ArticleDetails) {
            sendPlayerEvent(
                    action = Action.PlayerTypeTransition,
                    type = PlayerType.Inline
            )
            playerMode = PlayerType.Inline
            return
        }
        // Completed only when stoppedArticleId equals a non-empty articleId: with both "a1",
        // completed is true and the marker is cleared. An empty articleId becomes null and never
        // matches.
        val completed = stoppedArticleId?.equals(articleId.ifEmpty { null }) == true
        if (completed) {
            stoppedArticleId = null
        }
        sendPlayerEvent(
                action = Action.Stop,
                positionInSeconds = playbackPosition,
                completed = completed
        )
        playbackStarted = false
    }

    /**
     * The default articleId is read from the property at each call. A null type falls back to
     * playerMode, and a zero duration is sent as null.
     */
    fun sendPlayerEvent(
            action: Action,
            type: PlayerType? = null,
            articleId: String? = this.articleId.ifEmpty { null },
            source: PlayerSource? = null,
            rawSource: String? = null,
            positionInSeconds: Int? = null,
            completed: Boolean? = null,
            playbackRate: Int? = null,
            oldPlaybackRate: Int? = null
    ) {
        // listen source and screen are reported only with the first start event
        val isFirstStart = action == Action.Start && !playbackStarted
        val event = PlayerAnalytics.Event(
                action,
                type ?: playerMode,
                articleId,
                if (isFirstStart) listenSource else null,
                if (isFirstStart) playerScreen else null,
                source,
                rawSource,
                if (duration > 0) duration else null,
                positionInSeconds,
                completed,
                playbackRate,
                oldPlaybackRate
        )
        analyticsTracker.trackPlayerEvent(event)

        // Set only after the event is built, so the first Start still carries the listen source
        // and screen, and later Starts before a Stop do not.
        if (action == Action.Start) {
            playbackStarted = true
        }
    }

    private fun handlePlaybackStateChanged(state: PlaybackStateCompat?) {
        // Buffering, paused, stopped, error and a null state all count as not playing.
        isPlaying = state?.state == PlaybackStateCompat.STATE_PLAYING
        stateFlow.update { it.copy(isPlaying = isPlaying, isBuffering = state?.state == PlaybackStateCompat.STATE_BUFFERING) }
        // the session could not load the radio (the issue has none): the screen says so and closes
        if (state?.state == PlaybackStateCompat.STATE_ERROR) emitViewEvent(ArticleStateChange.Cleared)
    }

    /**
     * The same value is also paired with each position in progressFlow and sent with player
     * events.
     */
    private fun handlePlaybackDurationChanged(value: Int) {
        duration = value
        // the timeline's length (the progress row takes no position past it)
        stateFlow.update { it.copy(duration = value) }
    }

    private fun handleRadioProgressChanged(value: Int) {
        playbackPosition = value
        // Pairs the new position with the latest known duration: position 30 and duration 120 emit
        // (30, 120).
        progressEvents.tryEmit(value to duration)
    }

    /**
     * Only a MediaMetadataCompat with a title produces an event; anything else, or a missing
     * title, is ignored.
     */
    private fun handleMetadataChanged(value: Any?) {
        (value as? android.support.v4.media.MediaMetadataCompat)?.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE)
            ?.let { emitViewEvent(ArticleStateChange.ArticlePreviewTitleChanged(it)) }
    }

    /**
     * Nothing happens until an Init has stored issueArguments, or while the value is false or
     * null.
     */
    private fun handleAutoPlay(value: Boolean?) {
        // once the media browser is connected, the session loads the radio of the screen's issue
        if (value == true) issueArguments?.let { initRadioProvider(it) }
    }

    private fun processDataProviderEvent(event: DataProviderEvent) {
    }
}
