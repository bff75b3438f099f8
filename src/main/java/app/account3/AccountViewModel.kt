package app.account3

import androidx.lifecycle.viewModelScope
import app.analytics3.CompositeAnalyticsTracker
import app.auth.AuthorizationManager
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.ViewEvent
import app.base.viewmodel.ViewState
import app.data.AccountApi
import app.data.ProfileRequests
import app.data.SubscriptionRequests
import app.details.runFor
import app.device.AppConfig
import app.di5.AppContainer
import app.hotspot3.HotspotManager
import app.repository.ClientConfigRepository
import app.startup.LibraryAuthLauncher
import app.text.util.DeviceInfo
import app.ui2.NetworkUtils
import app.ui2.ServiceReachabilityManager
import app.ui2.ServiceReachabilityTask
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import sync.merge.UrlTokenOrMergeFunction

/**
 * Maps each AccountAction to a state update or an AccountEffect. Rx work is kept in disposables
 * and cancelled in onCleared().
 */
class AccountViewModel(
    val deviceAuthorizationManager: AuthorizationManager,
    val appConfiguration: AppConfig,
    val analyticsTracker: CompositeAnalyticsTracker,
    val getAuthUrlUseCase: UrlTokenOrMergeFunction,
    val clientConfigRepository: ClientConfigRepository,
    val hotzoneController: HotspotManager,
    val reconnectToExpiredHotZoneUseCase: LibraryAuthLauncher,
    val bundleRepository: BundleSyncManager,
) : BaseViewModel<ViewEvent, AccountState, AccountEffect>() {

    /**
     * The account's Service, shared by most branches. While it is null, the branches wrapped in
     * service?.let do nothing, and the Rx calls receive null in its place.
     */
    var service: Service? = null
    /**
     * The bundle subscription is held apart from disposables so updateService can dispose and
     * replace it alone. onCleared disposes it separately for that reason.
     */
    var loadDisposable: Disposable? = null
    /**
     * Both managers are read from AppContainer once, when the view model is constructed.
     */
    val serviceReachability: ServiceReachabilityManager = AppContainer.get().getServiceReachability()
    val serviceManager: ServiceManager = AppContainer.get().getCoreServiceManager()
    /**
     * Holds every other Rx subscription made here. Once onCleared has disposed it, RxJava disposes
     * anything added later right away, so late results produce no effects.
     */
    val disposables = CompositeDisposable()

    override fun onCleared() {
        // loadDisposable is not part of the composite, so it needs its own dispose call.
        loadDisposable?.dispose()
        disposables.dispose()
    }

    /**
     * The screen starts from a default AccountState. userInfo and the avatar URL are filled in
     * later by updateService and refreshAccount.
     */
    override fun createInitialState(): AccountState = AccountState()

    /** The account screen sends its actions through here. */
    fun handleEvent(action: AccountAction) = dispatchAction(action)

    /**
     * Every event is cast to AccountAction, so any other ViewEvent type throws ClassCastException
     * here.
     */
    override fun handleAction(event: ViewEvent) {
        when (val accountEvent = (event as AccountAction)) {

            AccountAction.AutoDeliveryControllerAction -> {
                service?.let {
                    // The auto-delivery screen is opened for the current service's id. Nothing is
                    // emitted without a service.
                    setEffect(AccountEffect.OpenAutoDeliveryEffect(it.serviceId))
                }
            }

            AccountAction.BackAction -> service?.let {
                setEffect(AccountEffect.ClearEffect)
            }

            // The flag is inverted in place on the Service and mirrored into state. If optedOut
            // was false, it becomes true, and isServiceOptOut is set to true.
            AccountAction.ToggleOfflineAction -> service?.let {
                val enabled = !it.optedOut
                it.optedOut = enabled
                // force a fresh reachability check
                serviceReachability.lastSyncTime = 0L
                if (AppContainer.get() != null) {
                    // The reachability task runs on the manager's own executor, off this thread.
                    serviceReachability.executor.execute(ServiceReachabilityTask(serviceReachability, true))
                }
                _state.update { state ->
                    (state as AccountState).copy(isServiceOptOut = enabled)
                }
            }

            is AccountAction.ManageSubscriptionAction -> {
                // The service is captured when the action arrives, and the token callable later
                // reads that value.
                val service = service
                val profileId = accountEvent.profileId
                // Both calls must succeed. The token is fetched on the io scheduler, and a failure
                // of either one becomes ErrorEffect.
                val authUrlSingle = Singles.zip(
                    SubscriptionRequests.getBehaviourProfile(profileId),
                    Single.fromCallable { AccountApi.getAuthToken(service) }.subscribeOn(Schedulers.io())
                ) { profile, token -> profile.buildAuthUrl(token) }
                // Added to disposables so the request is cancelled in onCleared if the screen goes
                // away first.
                disposables += authUrlSingle.subscribe(
                    { url -> setEffect(AccountEffect.OpenAuthEffect(url)) },
                    { throwable -> setEffect(AccountEffect.ErrorEffect(throwable.message)) }
                )
            }

            is AccountAction.LibraryReconnectAction -> {
                // startLibraryAuth receives three callbacks in this order: one that reloads via
                // updateService, one that turns a message into ErrorEffect, and refreshAccount. If
                // libraryProfile is non-null and not an ExternalIdPayload, the cast throws.
                this.reconnectToExpiredHotZoneUseCase.startLibraryAuth(
                    accountEvent.activity,
                    accountEvent.libraryProfile as app.data.ProfileRequests.ExternalIdPayload?,
                    { updateService() },
                    { message -> setEffect(AccountEffect.ErrorEffect(message)) },
                    { refreshAccount() }
                )
            }

            AccountAction.SignInAction -> {
                // Launched in viewModelScope on the IO dispatcher, so the authorize call is
                // cancelled when the view model is cleared.
                viewModelScope.launch(Dispatchers.IO) {
                    com.evsanor.pressreader.android.core.DeviceAuthorizationManager.authorize()
                }
            }

            is AccountAction.SocialProfileClickedAction -> {
                val item = accountEvent.provider
                val bundle = accountEvent.linkedSocialProfile
                // There are three cases. A linked profile with a behaviour profile name asks the
                // server. A linked profile without one decides locally. An unlinked provider
                // starts social sign-in.
                if (bundle != null) {
                    val profileName = bundle.associatedSubscriptionBehaviourProfileName
                    if (profileName != null) {
                        // The popup's flag only reflects whether the behaviour profile request
                        // succeeded (true) or failed (false).
                        disposables += SubscriptionRequests.getBehaviourProfile(profileName).subscribe(
                            { setEffect(AccountEffect.ShowUnlinkSocialPopUp(item, true)) },
                            { setEffect(AccountEffect.ShowUnlinkSocialPopUp(item, false)) }
                        )
                    } else {
                        // Without a profile name, the flag is true only when the hotzone is active
                        // and the hide-sharing feature flag is set.
                        setEffect(
                            AccountEffect.ShowUnlinkSocialPopUp(
                                item,
                                DeviceInfo.isActive(hotzoneController.hotzone) && appConfiguration.featureFlags.isHideSharing
                            )
                        )
                    }
                } else {
                    // Social sign-in needs the current service. Without one, the click emits
                    // nothing.
                    service?.let {
                        setEffect(
                            AccountEffect.OnSocialSignIn(
                                item,
                                it
                            )
                        )
                    }
                }
            }

            AccountAction.ContinueAction -> updateService()

            is AccountAction.UnlinkAccountAction -> {
                // Deletes the link for accountEvent.profileId, then reloads the account on success.
                disposables += RestRequest(
                    androidx.car.app.model.AppHelpers.a(),
                    "profile/ExternalSystems/" + accountEvent.profileId
                ).delete().ignoreElement().subscribe(
                    { updateService() },
                    { throwable -> setEffect(AccountEffect.ErrorEffect(throwable.message)) }
                )
            }

            is AccountAction.UnlinkAccountAction -> {
                val currentService = service
                // LoadingEffect(true) is sent as soon as this is subscribed, before the unlink runs
                // on io.
                disposables += Completable.fromAction { AccountApi.unlinkAccount(accountEvent.profileId, currentService) }
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { setEffect(AccountEffect.LoadingEffect(true)) }
                    .subscribe(
                        { updateService() },
                        { throwable -> setEffect(AccountEffect.ErrorEffect(throwable.message)) }
                    )
            }

            is AccountAction.ToggleNewsDigestAction -> {
                // Only the news digest changes. The promotional setting is kept from state and
                // defaults to false when userInfo has not loaded. For example, with promotional on
                // and digest turned off, the call is updateEmail(false, true).
                val isEnabled = (state.value as AccountState).userInfo?.enablePromotional ?: false
                updateEmail(accountEvent.isEnabled, isEnabled)
            }

            is AccountAction.TogglePromotionAction -> {
                // This is the mirror of the branch above: the stored digest value is kept and only
                // the promotional value changes.
                updateEmail(
                    (state.value as AccountState).userInfo?.enableNewsDigest ?: false,
                    accountEvent.isEnabled
                )
            }

            AccountAction.RetryAction -> refreshAccount()
            // Dismissing emits NoOpEffect rather than nothing, so the view still receives an
            // effect.
            AccountAction.DismissAction -> setEffect(AccountEffect.NoOpEffect)
            AccountAction.PhotoControllerShowAction -> setEffect(AccountEffect.ShowDismissEffect)
            AccountAction.DeviceManagementAction -> setEffect(AccountEffect.ShowAccountDialogEffect)
            AccountAction.OpenSettingsAction -> setEffect(AccountEffect.OpenSettingsEffect)
            // The sign-out row: the account is deauthorized and the device registered again.
            AccountAction.SignOutAction -> viewModelScope.launch(Dispatchers.IO) { DeauthorizeCoroutine(this@AccountViewModel, null).runFor(this) }
            // The screen's other actions have no work here.
            else -> Unit
        }
    }

    /**
     * Reloads everything the screen shows in up to four independent parts: interests and bundles,
     * social profiles, user info and the avatar. Each part reports through its own effect or state
     * update, and the parts finish in no fixed order.
     */
    fun updateService() {
        val isNewsEnabled: Boolean
        val config = appConfiguration
        // News content is loaded only when the catalog is disabled and either smart flow or
        // interest search is on. With the catalog enabled, isNewsEnabled is false whatever the
        // other flags say.
        if (config.catalogSettings.isEnabled == false) {
            val flags = config.featureFlags
            isNewsEnabled = flags.isSmartFlowEnabled || flags.isInterestSearchEnabled
        } else {
            isNewsEnabled = false
        }
        if (isNewsEnabled) {
            val profileSingle = ProfileRequests.getLibraryProfile(service)
            val currentService = service
            val interestsSingle = Single.fromCallable { AccountApi.getInterests(currentService) }
                .subscribeOn(Schedulers.io())

            // The effect is emitted only when both the profile and the interests arrive. A failure
            // of either one is swallowed by the empty error handler, and nothing is shown.
            disposables += Singles.zip(profileSingle, interestsSingle) { profile, interests -> profile to interests }
                .subscribe(
                    { (profile, interests) ->
                        setEffect(
                            AccountEffect.UpdateInterestsEffect(
                                profile,
                                interests
                            )
                        )
                    },
                    { }
                )

            // load() is started first, and the screen then listens to userBundles for the bundle
            // list.
            bundleRepository.load()
            // Any earlier bundle subscription is dropped, so repeated reloads never leave more
            // than one listener emitting bundle effects.
            loadDisposable?.dispose()
            this.loadDisposable = bundleRepository.userBundles.map { it.bundles }.subscribe(
                { userBundlesInfo ->
                    setEffect(AccountEffect.UpdateBundleStateEffect(userBundlesInfo))
                },
                { }
            )
        }
        if (config.featureFlags.isNewsfeedEnabled) {
            // Social profiles are fetched only for an online, non-device account whose flag is
            // set.
            service?.let { service ->
                if (service.flag && !service.offline && !service.isDeviceAccount) {
                    // Single.just evaluates the chosen config immediately on the calling thread.
                    // The default config is used when the catalog is enabled, and otherwise the
                    // "manageAccount" config.
                    val configSingle = Single.just(
                        if (config.catalogSettings.isEnabled) clientConfigRepository.getDefaultConfig()
                        else clientConfigRepository.getConfig("manageAccount")
                    )
                    val externalSingle = RestRequest(
                        androidx.car.app.model.AppHelpers.a(),
                        "profile/ExternalSystems"
                    ).get().map { it.asJsonArray }.onErrorReturn {
                        // A failed request becomes an empty array. This way the zip still emits,
                        // and the screen gets UpdateSocialProfilesEffect with no profiles instead
                        // of an error.
                        JsonArray()
                    }
                    disposables += Singles.zip(configSingle, externalSingle) { manageConfig, profiles -> manageConfig to profiles }
                        .subscribe(
                            { (manageConfig, profiles) ->
                                setEffect(AccountEffect.UpdateSocialProfilesEffect(manageConfig, profiles))
                            },
                            { }
                        )
                }
            }
        }

        // User info is fetched only when connected and only for a non-device account.
        if (NetworkUtils.isConnected()) {
            service?.let {
                if (!it.isDeviceAccount) {
                    service?.let { current ->
                        disposables += AccountApi.getUserProfile(current)
                            .doOnSuccess {
                                // Login success or failure is tracked before the subscriber runs,
                                // for every profile request made here.
                                analyticsTracker.trackLoginResponse(true)
                            }
                            .doOnError {
                                analyticsTracker.trackLoginResponse(false)
                            }.subscribe(
                                { userInfo ->
                                    _state.update { state -> (state as AccountState).copy(userInfo = userInfo) }
                                },
                                { throwable ->
                                    setEffect(AccountEffect.ErrorEffect(throwable.message))
                                }
                            )
                    }
                }
            }
        }
        // The avatar URL is refreshed on every call, even offline and for device accounts.
        refreshAccount()
    }

    fun refreshAccount() {
        // State changes only when both the service and its avatarUrl are non-null. Otherwise
        // userAvatarUrl keeps its previous value.
        service?.let { service ->
            service.avatarUrl?.let { avatarUrl ->
                val iconSize = DeviceInfo.dpToPx(160).toString()
                // request the avatar in the displayed size
                val url = avatarUrl + (if (avatarUrl.contains("?")) "&" else "?") +
                    "width=$iconSize&height=$iconSize"
                // If avatarUrl is "a.png" and dpToPx(160) returns 320, the URL becomes
                // "a.png?width=320&height=320". If avatarUrl is "a.png?v=2", the size is appended
                // after "&" instead.
                _state.update { state -> (state as AccountState).copy(userAvatarUrl = url) }
            }
        }
    }

    /**
     * Callers pass both flags, the changed one and the one kept from state, because the request
     * always sends the full pair.
     */
    fun updateEmail(enableNewsDigest: Boolean, enablePromotional: Boolean) {
        // The API takes the promotional flag before the news digest flag, which is the reverse of
        // this method's parameters.
        disposables += AccountApi.updateNotificationSettings(
            service,
            enablePromotional,
            enableNewsDigest
        ).subscribe(
            { setEffect(AccountEffect.NotificationSettingsSavedEffect(enableNewsDigest)) },
            { throwable -> setEffect(AccountEffect.ErrorEffect((throwable as Throwable).message)) })
    }
}

/** The user's bundles the loaded state holds (none while they load or when the load failed). */
private val app.ui2.Resource<List<com.evsanor.pressreader.android.core.catalog.bundles.Bundle>>.bundles:
    List<com.evsanor.pressreader.android.core.catalog.bundles.Bundle>
    get() = data ?: emptyList()
