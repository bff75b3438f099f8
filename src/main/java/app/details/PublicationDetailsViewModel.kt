/*
 * Holds the publication details screen's state and turns screen events into state changes and
 * one-shot effects. handleAction is the single entry point: IssueSelected stores the chosen issue
 * and then starts the loads that fill the rest of the state (issue info, follow status, latest
 * issues and access), and later events read that issue back through getCid. State lives in one
 * MutableStateFlow exposed under three names, while navigation requests go out through a conflated
 * channel read as actions. Four access flows collected from init feed separate handler objects for
 * the whole life of the view model.
 */
package app.details

import app.categories.CategoryFlows
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evsanor.pressreader.android.core.ServicesCache
import app.device.AppConfig
import app.download.DownloadState
import extensions.mapSuccess
import repository.RepositoryHolder
import repository.RepositoryWrapper
import app.factory2.LatestIssuesHolder
import app.factory2.ArchiveIssuesHolder
import app.factory2.DownloadRequests
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.config.LibraryItemStatusResolver
import mappers.IssueInfoItemMapper
import issue.model.CurrentIssue
import issue.model.IssueCalendarItem
import subscription2.SubscriptionStatus
import app.session.SessionCallbacks

class PublicationDetailsViewModel(
    private val getIssueUseCase: ArchiveIssuesHolder,
    private val getLatestIssuesUseCase: LatestIssuesHolder,
    private val issueInfoItemMapper: IssueInfoItemMapper,
    val serviceManager: ServicesCache,
    val subscriptionStatusUseCase: SessionCallbacks,
    val followPublicationUseCase: RepositoryHolder,
    private val getPublicationFollowUseCase: RepositoryWrapper,
    private val manageSubscriptionUseCase: DownloadRequests,
    private val accessRepository: CategoryFlows,
    val myLibraryHelper: LibraryItemStatusResolver,
    private val applicationConfiguration: AppConfig
) : ViewModel() {
    /**
     * Mutable and visible to Java as a plain field; the getters below read it on every call, so
     * reassigning it changes their results at once.
     */
    @JvmField var pendingDownloads = SubscriptionStatus()

    /**
     * The order button's flags (UpdateButtonsStateCoroutine), read from the issue's subscription
     * status that checkAccess loaded (pendingDownloads) and from the screen state: ordering applies
     * once the service's subscription status is known, the reader is subscribed when the status
     * found a subscription, and the follow toggle shows where following is possible.
     */
    val isOrderFeatureEnabled: Boolean get() = pendingDownloads.userSubscriptionStatus != null
    val isSubscribed: Boolean get() = pendingDownloads.isSubscription
    /**
     * Reads the live screen state, so it follows the isFollowingEnabled value written after an
     * issue's info has loaded.
     */
    val isFollowingAvailable: Boolean get() = state.value.isFollowingEnabled
    /** The status of the service's subscription (0: none). */
    val subscriptionState: Int get() = pendingDownloads.userSubscriptionStatus?.status ?: 0

    /**
     * mutableState and state are the same flow object, so an update through either name is seen by
     * every collector of state and uiState.
     */
    val mutableState = MutableStateFlow(PublicationDetailsUiState())
    @JvmField val state: MutableStateFlow<PublicationDetailsUiState> = mutableState
    /** The screen state under the name the compose screens read. */
    val uiState: StateFlow<PublicationDetailsUiState> get() = state

    /**
     * A conflated channel keeps only the newest unread effect, so trySend never fails for lack of
     * room and an unread effect is replaced by the next one; receiveAsFlow gives each effect to
     * one collector only.
     */
    private val actionChannel = Channel<Effect>(Channel.CONFLATED)
    val actions: Flow<Effect> = actionChannel.receiveAsFlow()

    /**
     * Each flow is collected in viewModelScope until the view model is cleared, and every emission
     * gets a new handler object built with this view model.
     */
    init {
        accessRepository.isHybridApplicationFlowValue
            .onEach { GeneralEventsSubscriber(this@PublicationDetailsViewModel, null).runFor(it) }
            .launchIn(viewModelScope)
        accessRepository.isOfflineFlowValue
            .onEach { NetworkEventHandler(this@PublicationDetailsViewModel, null).runFor(it) }
            .launchIn(viewModelScope)
        accessRepository.accessVersionChangedFlowValue
            .onEach { SyncEventHandler(this@PublicationDetailsViewModel, null).runFor(it) }
            .launchIn(viewModelScope)
        accessRepository.isLoginRequiredFlowValue
            .onEach { GeneralEventsHandler(this@PublicationDetailsViewModel)(it) }
            .launchIn(viewModelScope)
    }

    /**
     * With no current issue, both the cid and the date passed to the library lookup are null.
     */
    fun getDownloadState(): DownloadState {
        val currentIssue = state.value.currentIssue
        val currentIssueCID = currentIssue?.cid
        val pubDate = currentIssue?.date
        return myLibraryHelper.getItemStatus(currentIssueCID, pubDate)
    }

    /**
     * getCid throws if no issue has been selected yet, and each call starts another collection in
     * viewModelScope without stopping earlier ones.
     */
    fun loadLatestIssues() {
        val cid = getCid()
        getLatestIssuesUseCase(
            cid = cid
        )
            .onStart { LatestIssuesUpdater(this@PublicationDetailsViewModel, null).runFor(this) }
            // Adds the library download state and a display date to each issue
            .mapSuccess { issues ->
                issues.map { issue ->
                    val downloadState = myLibraryHelper.getItemStatus(cid, issue.issueDate)
                    // Each row takes its download state from the screen's cid and the row's
                    // issueDate; the display text uses the pattern abbreviated weekday, unpadded
                    // day, abbreviated month, then year, in the device's default locale.
                    IssueCalendarItem(
                        issue.isDisabled,
                        downloadState,
                        issue.isPaid,
                        issue.issueVersion,
                        issue.rawCid,
                        issue.issueDate,
                        SimpleDateFormat("EEE, d MMM, yyyy", Locale.getDefault()).format(issue.issueDate),
                        issue.coverImageUrl
                    )
                }
            }
            .onEach(
                { LatestIssuesLoader(this@PublicationDetailsViewModel, cid, null).runFor(it) }
            )
            .launchIn(viewModelScope)
    }

    /**
     * The access load runs on the IO dispatcher, off the main thread.
     */
    fun checkAccess() {
        viewModelScope.launch(Dispatchers.IO) { PaymentDataLoader(this@PublicationDetailsViewModel, null).runFor(this) }
    }

    fun getCid(): String {
        // Throws IllegalStateException with this message when no current issue has been set.
        return checkNotNull(state.value.currentIssue) { "CID can not be null" }.cid
    }

    /** The screen's event callback form of handleAction. */
    fun handleEvent(event: Event) = handleAction(event)

    /**
     * Each action runs in its own coroutine in viewModelScope, so a suspending branch does not
     * hold back the actions that follow.
     */
    fun handleAction(action: Event) {
        viewModelScope.launch {
            when (action) {
                is Event.IssueSelected -> {
                    // Falls back to the cid already on screen, and the event is dropped if neither
                    // exists; the date always comes from the event, even when the cid falls back.
                    val cid = action.cid ?: state.value.currentIssue?.cid ?: return@launch
                    // The new current issue is stored first, so the getCid calls below and in
                    // loadLatestIssues and checkAccess return this cid.
                    mutableState.update {
                        it.copy(
                            currentIssue = CurrentIssue(
                                cid = cid,
                                date = action.date
                            )
                        )
                    }

                    // Загружаем текущий выпуск
                    viewModelScope.launch(Dispatchers.IO) {
                        // collectLatest suspends until this flow completes, so the
                        // isFollowingEnabled update below runs only after that. Failed results
                        // leave issueInfoItem as it was.
                        getIssueUseCase(
                            cid = getCid(),
                            date = state.value.currentIssue?.date
                        )
                            .mapSuccess { issue ->
                                issueInfoItemMapper(input = issue)
                            }
                            .collectLatest { result ->
                                result.onSuccess { item ->
                                    mutableState.update { it.copy(issueInfoItem = item) }
                                }
                            }

                        mutableState.update {
                            // Following stays enabled when no service is active or when the active
                            // service is not offline.
                            val activeService = serviceManager.getActiveService()
                            it.copy(
                                isFollowingEnabled = activeService?.offline != true
                            )
                        }
                    }

                    // A new follow-status collection starts for each selected issue.
                    getPublicationFollowUseCase(cid = getCid())
                        .onEach { SubscriptionStateUpdater(this@PublicationDetailsViewModel, null).runFor(it) }
                        .launchIn(viewModelScope)
                    loadLatestIssues()
                    checkAccess()
                }

                is Event.DateSelected -> {
                    // getCid runs before the service check, so the event throws when no issue is
                    // selected, even if no service is active.
                    val cid = getCid()
                    serviceManager.getActiveService()?.let { service ->
                        val issueDownloadState = state.value.latestIssues
                            .firstOrNull { it.date == action.date }
                            ?.downloadState ?: DownloadState.Invalid.INSTANCE
                        // A date missing from latestIssues counts as Invalid. For example, a date
                        // with no loaded row gives action 0, and a loaded row in any other state
                        // gives 2.
                        val availableAction = when (issueDownloadState) {
                            is DownloadState.Invalid -> 0
                            else -> 2
                        }
                        actionChannel.trySend(
                            Effect.OpenIssue(
                                action = availableAction,
                                service = service,
                                cid = cid,
                                date = action.date,
                                openOnReady = false
                            )
                        )
                    }
                }

                is Event.ReadIssueRequested -> {
                    // Unlike DateSelected, the date is the current issue's own date, and the
                    // action and openOnReady are passed through from the event.
                    val cid = getCid()
                    val date = state.value.currentIssue?.date
                    serviceManager.getActiveService()?.let { service ->
                        actionChannel.trySend(
                            Effect.OpenIssue(
                                action = action.action,
                                service = service,
                                cid = cid,
                                date = date,
                                openOnReady = action.openOnReady
                            )
                        )
                    }
                }

                Event.OpenPublicationRequested -> {
                    val cid = getCid()
                    val date = state.value.currentIssue?.date
                    serviceManager.getActiveService()?.let { service ->
                        val title = state.value.issueInfoItem?.title?.second
                        actionChannel.trySend(
                            Effect.OpenPublication(cid, date, service, title)
                        )
                    }
                }

                Event.DownloadRequested -> {
                    // The download state is read from the library when the update runs, using the
                    // current issue's cid and date.
                    viewModelScope.launch {
                        mutableState.update {
                            it.copy(
                                issueDownloadState = getDownloadState()
                            )
                        }
                    }
                }

                Event.ShareRequested -> {
                    // Sharing only reloads the latest issues list.
                    loadLatestIssues()
                }

                Event.FollowToggled -> {
                    // The isActionRunning flag stops a second toggle while one is in progress; the
                    // flag flips at once, and followToggle gets the value from before the flip.
                    if (!state.value.isActionRunning) {
                        val isFollowing = state.value.isFollowing
                        mutableState.update {
                            it.copy(
                                isFollowing = !isFollowing,
                                isActionRunning = true
                            )
                        }
                        viewModelScope.launch { followToggle(isFollowing) }
                    }
                }

                Event.RefreshRequested -> {
                    // On this conflated channel send does not suspend; it replaces any effect not
                    // yet read.
                    actionChannel.send(Effect.Refresh)
                }

                Event.SubscribeRequested -> {
                    // Shares the isActionRunning guard with FollowToggled, so a subscribe and a
                    // follow toggle cannot start together.
                    if (!state.value.isActionRunning) {
                        val currentIssueInfo = state.value.currentIssue
                        val service = serviceManager.getActiveService()
                        // Returns before isActionRunning is set, so a missing issue or service
                        // leaves the flag untouched.
                        if (currentIssueInfo == null || service == null) return@launch
                        mutableState.update { it.copy(isActionRunning = true) }
                        // isSubscription comes from isSubscriptionsChecked in the current state.
                        val params = DownloadRequests.Params(
                            service = service,
                            cid = currentIssueInfo.cid,
                            date = currentIssueInfo.date,
                            isSubscription = state.value.isSubscriptionsChecked
                        )
                        // Launched as its own coroutine, so this action's coroutine ends without
                        // waiting for the subscription change.
                        viewModelScope.launch { ToggleSubscriptionCoroutine(this@PublicationDetailsViewModel, params).run() }
                    }
                }

                Event.BackRequested -> {
                    // Going back reloads access for the current issue.
                    checkAccess()
                }
            }
        }
    }

    companion object {
        /** The Java event handlers' form of [checkAccess]. */
        @JvmStatic
        fun checkAccess(viewModel: PublicationDetailsViewModel) = viewModel.checkAccess()
    }
}
