/*
 * Drives the sign-in screen: events arrive through handleAction or handleEvent, and results leave
 * either as lasting AuthState values through setState or as one-off AuthEffect values through
 * sendEffect. Network and deauthorization work runs as RxJava subscriptions, and each observer is
 * added to one CompositeDisposable that onCleared clears. Most public var fields are plain storage
 * with no logic here. Social sign-in availability combines a local flag, a feature flag and
 * whether a default service exists.
 */
package app.authorization

import app.analytics3.CompositeAnalyticsTracker
import app.auth.AuthorizationManager
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.net.RestRequest
import app.device.AppConfig
import app.device.DeviceIdentifier
import app.bus.EventBus
import app.events.ManualSignInEvent
import app.repository.ClientConfigRepository
import auth.AuthProvider
import app.base.viewmodel.BaseViewModel

class AuthorizationViewModel(
    val analyticsService: CompositeAnalyticsTracker,
    val appConfiguration: AppConfig,
    private val generalInfo: DeviceIdentifier,
    val serviceManager: ServicesCache,
    private val deviceAuthorizationManager: AuthorizationManager,
    val clientConfigRepository: ClientConfigRepository
) : BaseViewModel<AuthEvent, AuthState, AuthEffect>() {

    /** The state under the name the sign-in dialog's cancel callback sets it by. */
    fun setAuthState(state: AuthState) = setState(state)

    private val isDebug = appConfiguration.appMode.isDebug

    /**
     * Set to true to hide social sign-in whatever the feature flag says; read by
     * isSocialLoginAvailable.
     */
    var isSocialDisabled = false
    var lastUserName: String? = null
    // The provider named in the screen's arguments; OnGetOpenProvider opens it.
    var provider: String? = null
    var lastErrorMessage: String? = null
    var lastSocialProvider: String? = null
    var isPromoEnabled = false
    var isNewsEnabled = false
    var isAddAccountEnabled = false
    var isProviderChanging = false
    var isSignUpActive = false
    /**
     * Becomes true only when a recovery request succeeds; an error leaves it unchanged. Exposed
     * read-only as isRecoveryPending.
     */
    var isRecoveryStarted = false

    // The screen's arguments, set by the fragment when it binds its view.
    var isSignUp = false
    var showSkipButton = false
    var serverUrl: String? = null
    var hasServerUrl = false
    var mightOpenEmailAuth = false
    var openRecoveryDialog = false
    var showOnboardingText = false
    var navigateToTrialDialog = false
    var returnToPayment = false
    var emailUserName: String? = null
    var emailPassword: String? = null
    var openEmailSignUp = false
    var openBookmark = false
    var isOnboardingSkipped = false

    // Holds the subscriptions started by this view model until it is cleared
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Analytics tracking starts as soon as the view model is created, before any event arrives.
     */
    init {
        analyticsService.onStart()
    }

    /**
     * Disposes every pending recovery, deauthorization and option subscription, so their callbacks
     * stop once the view model is gone.
     */
    override fun onCleared() {
        disposables.clear()
    }

    /**
     * Dispatches each event synchronously; branches with asynchronous work only start a
     * subscription and return, and their results arrive later as state or effects.
     */
    public override fun handleAction(event: AuthEvent) {
        when (event) {
            AuthEvent.BindNewSocialOptions -> {
                subscribeToSocialOptions()
            }
            AuthEvent.OnGetOpenProvider -> {
                // provider may still be null here; the result, null or not, goes unchanged
                // into SocialProviderState.
                val accountProvider = provider?.let { clientConfigRepository.accountProvider(it) }
                setState(AuthState.SocialProviderState(accountProvider))
            }
            is AuthEvent.RecoveryAction -> recoverPassword(event.userName)
            is AuthEvent.OnServiceChangeRequired -> manageOption(event.provider)
            // Posts the latest service on the event bus as a manual sign-in, without changing
            // state.
            AuthEvent.SendServiceEvent -> EventBus.post(ManualSignInEvent(serviceManager.getLatestService()))
            is AuthEvent.SocialNetworkActivityResult -> {
                // Activity results go straight to the repository; no state is set for them here.
                clientConfigRepository.onActivityResult(event.requestCode, event.resultCode, event.data)
            }
            // Auto-start loads the online client configuration (the sign-in options).
            AuthorizationAction.Start -> clientConfigRepository.loadOnlineConfig()
            // Every provider stored under the "manageAccount" key is told the permission result.
            AuthEvent.SocialNetworkPermissionResult ->
                clientConfigRepository.getProviders("manageAccount").values.forEach {
                    it.onPermissionResult()
                }
        }
    }

    /**
     * Sets RecoveryInProgressState, then posts the user name as logonName in a JSON body to
     * auth/RecoverPassword; completion replaces that state with success or error. For example,
     * userName "user1" sends {"logonName":"user1"} and on success sets
     * RecoveryStateSuccess("user1").
     */
    fun recoverPassword(userName: String) {

        setState(AuthState.RecoveryInProgressState)

        val json = JsonObject().apply {
            addProperty("logonName", userName)
        }
        val req = RestRequest(androidx.car.app.model.AppHelpers.a(), "auth/RecoverPassword")
        req.body = json.toString()

        // Only success or failure of the request is observed
        val observer = io.reactivex.internal.observers.CallbackCompletableObserver(
            { setState(AuthState.RecoveryStateError(it)) },
            {
                setState(AuthState.RecoveryStateSuccess(userName))
                isRecoveryStarted = true
            }
        )
        // Converting the Single to a Completable discards the response value; no subscribeOn is
        // applied here, unlike the other subscriptions in this class.
        io.reactivex.internal.operators.completable.CompletableFromSingle(req.post()).subscribe(observer)
        // Registered so onCleared can dispose the request if the screen goes away first.
        disposables.add(observer)
    }

    /**
     * Deauthorizes the latest service on the io scheduler, then sends OnServiceChanged carrying
     * the requested provider on success or a null provider on failure. No observeOn follows, so
     * the effect is sent from the io thread.
     */
    private fun manageOption(provider: AuthProvider) {
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
            { sendEffect(AuthEffect.OnServiceChanged(provider)) },
            { sendEffect(AuthEffect.OnServiceChanged()) }
        )
        io.reactivex.internal.operators.single.SingleFromCallable<Any?> { deviceAuthorizationManager.deauthorize(serviceManager.getLatestService(), true) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Each emission of the repository cache is mapped to the repository's current signInProviders
     * map, ignoring the emitted value, and sent as SocialOptionProvided on the main thread. Errors
     * are only logged. Calling it again adds a second subscription alongside the first.
     */
    fun subscribeToSocialOptions() {
        logging.Logger.tag("SignInOptionsDebug")
        logging.Logger.i("AuthorizationViewModel: subscribeToSocialOptions, subscribing to clientConfigRepository")
        val observer = io.reactivex.internal.observers.LambdaObserver<Map<String, AuthProvider>>(
            { sendEffect(AuthEffect.SocialOptionProvided(it)) },
            { error -> logging.Logger.i("AuthorizationViewModel: subscribeToSocialOptions, onError $error") },
            io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
        clientConfigRepository.cache.map { clientConfigRepository.signInProviders }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(observer)
        disposables.add(observer)
    }

    /**
     * True only when social sign-in is not locally disabled, the feature flag allows it and a
     * default service exists; for example, flag on and isSocialDisabled false but no default
     * service gives false.
     */
    val isSocialLoginAvailable: Boolean
        get() = !isSocialDisabled && appConfiguration.featureFlags.isSocialLoginEnabled && serviceManager.getDefaultService() != null

    fun isEnabledSocialNetworks(): Boolean = isSocialLoginAvailable

    /** The provider linking of this dialog; reset on every view bind. */
    val authService = ProviderLinks()

    /** Device preferences; the form's client name is read from here. */
    val userPreferences: DeviceIdentifier
        get() = generalInfo

    /** The email field takes the recovered user name only when skipping is not offered. */
    val skipAllowed: Boolean
        get() = showSkipButton

    val isRecoveryPending: Boolean
        get() = isRecoveryStarted

    /**
     * Handles AuthorizationEvent, a type separate from the AuthEvent values that handleAction
     * takes.
     */
    fun handleEvent(event: AuthorizationEvent) {
        when (event) {
            AuthorizationEvent.NavigateToTrial -> sendEffect(AuthEffect.NavigateToTrial)
            // Without a service the provider can't link to anything: the device service is
            // created first, and the provider is then selected again.
            is AuthorizationEvent.ProviderSignIn -> {
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
                    { sendEffect(AuthEffect.OnServiceChanged(event.provider)) },
                    { sendEffect(AuthEffect.OnServiceChanged()) }
                )
                // defaultService is read on the io scheduler and the result is delivered on the
                // main thread; its value is ignored, and only success or failure decides whether
                // the provider is sent again.
                io.reactivex.internal.operators.single.SingleFromCallable<Any?> { deviceAuthorizationManager.defaultService }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(observer)
                disposables.add(observer)
            }
        }
    }

    /**
     * A cancelled key sign-in finishes the screen without asking for email consent.
     */
    fun onKeyAuthorizationCancelled() {
        setState(AuthState.HideLoadingAndFinish(canceled = true, allowAskingEmailConsent = false))
    }

    /**
     * A failed key sign-in hides loading and sends OnServiceChanged with a null provider, the same
     * effect a failed deauthorization sends.
     */
    fun onKeyAuthorizationFailed() {
        setState(AuthState.HideLoading)
        sendEffect(AuthEffect.OnServiceChanged())
    }

    /**
     * The state starts as Idle before any event.
     */
    override fun createInitialState(): AuthState = AuthState.Idle
}
