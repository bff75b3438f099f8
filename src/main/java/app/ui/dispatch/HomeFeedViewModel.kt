package app.ui.dispatch

import app.analytics3.CompositeAnalyticsTracker
import app.base.viewmodel.BaseViewModel
import app.bus.EventBus
import app.device.AppConfig
import app.device.ReaderSettings
import app.events.ConfirmFlow
import app.events.ServicePair
import io.reactivex.rxkotlin.plusAssign
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.net.RestRequest

class HomeFeedViewModel(
    val appConfiguration: AppConfig,
    val userSettings: ReaderSettings,
    private val analyticsService: CompositeAnalyticsTracker
) : BaseViewModel<TrackingAction, ViewState, ViewEvent>() {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /** The category feeds kept per section key, reused (rewound) when the section opens again. */
    val cache = HashMap<String, app.feed4.BaseFeed>()

    /** The first visible item of each section, by section key. */
    val lastVisibleItems = HashMap<String, app.feed.item.DisplayItem>()

    /** Signed in as the account screen counts it: an active service that is not a device account. */
    val isLoggedIn: Boolean
        get() = app.di5.AppContainer.getInstance().coreServiceManager.getActiveService()?.isDeviceAccount?.not() == true

    /**
     * Both bus subscriptions start at construction and stay live until onCleared disposes them.
     */
    init {
        setupConfirmFlowPipeline()
        setupServiceChangePipeline()
    }

    /**
     * Also disposes token requests that are still pending.
     */
    override fun onCleared() {
        disposables.clear()
    }

    override fun initialState(): ViewState = ViewState.Initial

    override fun handleAction(action: TrackingAction) {
        when (action) {
            TrackingAction.Idle -> handleIdleAction()
            is TrackingAction.OnTrackAnalyticsEvent -> {
                analyticsService.onCardAction(
                    action.cardName, action.cardAction, action.context
                )
            }
        }
    }

    /**
     * The feed's token actions: a reset loads the last token again (as Idle does), a token the
     * feed provides goes to the view.
     */
    internal fun onAction(action: TokenAction) = when (action) {
        TokenAction.Reset -> dispatchAction(TrackingAction.Idle)
        is TokenAction.OnLastTokenProvided -> sendEffect(ViewEvent.OnLastTokenProvided(action.lastToken))
    }

    internal fun dispatch(action: TokenAction) = onAction(action)

    // Loads the last home feed token and hands it to the view
    private fun handleIdleAction() {
        // Every Idle action starts a new request. Overlapping requests each send their own
        // OnLastTokenProvided event.
        val request = RestRequest(androidx.car.app.model.AppHelpers.a(), "v1/homefeed/token").get()
        val single: io.reactivex.Single<String> = io.reactivex.internal.operators.single.SingleMap(request) { json: JsonElement -> json.asString }
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver<String>(
            { token -> sendEffect(ViewEvent.OnLastTokenProvided(token)) },
            { error -> HomeFeedMapper().logFragmentError(error) }
        )
        single.subscribe(observer)
        disposables += observer
    }

    /**
     * Every ConfirmFlow posted on the bus triggers a token reload through the Idle action.
     */
    private fun setupConfirmFlowPipeline() {
        disposables.add(
            EventBus.getDefault()
                .observe(ConfirmFlow::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe { dispatchAction(TrackingAction.Idle) }
        )
    }

    /**
     * Each ServicePair becomes a RecyclerViewHolder state. The resumed collector uses it to swap
     * the provider's service and reset it.
     */
    private fun setupServiceChangePipeline() {
        disposables.add(
            EventBus.getDefault().observe(ServicePair::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe { serviceAdded: ServicePair ->
                    updateState(ViewState.RecyclerViewHolder(serviceAdded))
                }
        )
    }
}
