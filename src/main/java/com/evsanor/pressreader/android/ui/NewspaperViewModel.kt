/*
 * Runs the issue/order screen for one title: it keeps a mutable NewspaperDetails (uiState) and
 * mirrors what the screen needs into the immutable view state with setState copies, sending
 * one-shot effects for navigation, progress and purchase dialogs. loadNewspaper reads the title
 * from the DAO off the main thread, then bindNewspaper pushes the newspaper, download, hotzone,
 * supplements, issue date, read and favourite state, and loadSupplements rebuilds the section
 * grids. Every date selection goes through setSelectedDate, which starts loadSubscription; its
 * billing and subscription results feed updateIssueAccess and updateReadState, which choose the
 * action button. Events come in through handleAction, or through dispatch for NewOrderAction. Each
 * running Rx request is held in a field or a composite so a newer one can replace it and onCleared
 * can dispose all of them.
 */
package com.evsanor.pressreader.android.ui

import app.database.NewspaperDao
import app.data.ImageUrls
import app.analytics3.CompositeAnalyticsTracker
import android.content.SharedPreferences
import android.text.TextUtils
import app.purchase.ArticleContext.DateFormats as IssuesApi
import billing.BillingManager
import masthead2.MastheadDto as Masthead
import app.bus.EventBus
import app.data.ProfileRequests
import catalogapi.NewspaperLookup
import co.DalraVanUseCases
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.net.ServiceRequest
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.registration.Subscription
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import app.device.AppConfig
import app.device.ReaderSettings
import app.di5.AppContainer as ServiceLocator
import download.AutoDownload
import events.UserStateEvent
import app.favorites.FavoritesService
import app.util.DateFormats
import app.hotspot3.HotspotManager
import issuemodel.NewspaperDetails
import issueview.IssueAction
import issueview.NewspaperViewState
import issueview.PurchaseRequest
import issueview.ServicePicker
import library.LocalLibrary
import app.base.viewmodel.BaseViewModel
import app.ui.ValueHolder as ApiRequest
import net.RequestExecutor
import app.library4.IssueDownloadState
import purchase.PurchaseOptions
import app.landalix.IssuesFetcher
import app.landalix.SubscriptionRepository
import selection.IssueSelector
import app.ui2.ServiceReachabilityManager
import java.util.Date
import java.util.LinkedList

class NewspaperViewModel(
    val serviceReachability: ServiceReachabilityManager,
    val serviceManager: ServicesCache,
    val subscriptionsRepository: SubscriptionRepository,
    val billingService: BillingManager,
    val issueRepository: IssuesFetcher,
    val newspaperAdapter: NewspaperDao,
    val hotzoneController: HotspotManager,
    val analyticsTracker: CompositeAnalyticsTracker,
    val applicationConfiguration: AppConfig,
    val userSettings: ReaderSettings,
    val getDalraVanUseCases: DalraVanUseCases,
) : BaseViewModel<NewspaperViewEvent, NewspaperViewState, NewspaperViewEffect>() {

    /**
     * Taken from the service locator on first use rather than injected; every local-issue lookup
     * in updateReadState, onShown and updateDownloadState goes through it.
     */
    val localLibrary: LocalLibrary by lazy { ServiceLocator.getInstance().getUserProvider() }

    /**
     * Caps the number of covers in the "other issues" section of buildSubItems; at Int.MAX_VALUE
     * the cap never applies, so every loaded date except the selected one is listed.
     */
    val maxSubItems = Int.MAX_VALUE

    /**
     * Holds subscriptions that last as long as the view model: favourite lookups, access
     * refreshes, purchase requests and the service stream; it is also passed to each
     * IssueDownloadState. It is disposed only in onCleared.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Holds only the supplements load; loadSupplements clears it before adding, so a newer load
     * cancels an older one, unlike disposables, which only grows.
     */
    @JvmField
    val issueDisposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Keys are the cid followed by the DateFormats.issueKey form of the date; updateReadState
     * reports Cloud for a matching key when the library has no copy of the issue.
     */
    val downloadingIds = HashSet<String>()
    /**
     * The details every method reads and writes; the view state is rebuilt from them. The
     * collections start empty so buildSubItems and updateSupplementsToggle can run before the
     * first load.
     */
    @JvmField
    val uiState = NewspaperDetails().apply {
        selection = IssueSelector.Selection()
        supplements = ArrayList()
        subItems = ArrayList()
    }

    /**
     * Three states: null while loadSubscription is running (the button shows loading), true when
     * the service returned at least one subscription, false for an empty list or a failed load.
     */
    var isSubscriptionsChecked: Boolean? = null
    /**
     * Set from the same subscription list as isSubscriptionsChecked; updateReadState uses it as
     * the starting value of canRead.
     */
    var isSupplementChecked: Boolean? = null
    var orderButtonTag: String? = null

    /** The ids (cid + issue date) of the issues whose collection download is running. */
    val runningCollectionDownloads: MutableSet<String> = HashSet()

    /**
     * The current loadNewspaper request; each reload disposes the previous one before starting.
     */
    var subscriptionLoad: io.reactivex.internal.observers.CallbackCompletableObserver? = null
    /**
     * The billing and subscriptions request of loadSubscription; a new call disposes the running
     * one.
     */
    var purchaseSubscription: io.reactivex.internal.observers.ConsumerSingleObserver<*>? = null
    /**
     * The running favourite toggle (catalog update plus server call); a new toggle disposes it.
     */
    var issueDisposables0: io.reactivex.internal.observers.CallbackCompletableObserver? = null
    /**
     * The running cover load; each LoadCover event disposes it first.
     */
    var coverSubscription: io.reactivex.internal.observers.ConsumerSingleObserver<*>? = null
    /**
     * The UserStateEvent listener from subscribeToEvents; EntitlementStore.stop and onCleared end
     * it.
     */
    var eventSubscription: io.reactivex.disposables.Disposable? = null
    /**
     * The last purchase options loadSubscription received; null until the first load succeeds, and
     * every check in this class reads null as no purchase available.
     */
    var purchaseInfo: PurchaseOptions? = null

    /**
     * The base address of the cover thumbnails (the thumbnail server of the selected service),
     * which the order screen's section grids build their cover urls from; loadNewspaper sets it.
     */
    var currentCid = ""

    /**
     * Derives the selected issue's download status from the local library, then picks the action
     * button, trial info and subscribe visibility from the subscription check and purchase
     * options, and finally the download progress and button enablement; every caller that changes
     * selection, access or purchase data ends by calling it.
     */
    fun updateReadState() {
        val details = uiState
        val selection = details.selection
        val selectedDate = selection.selectedDate
        // The labelled run returns the first status that applies: the selected date's local copy
        // (without supplements), a pending download key, the supplements check, then the main
        // issue's local copy.
        var progress: NewspaperDownloadProgress.Status = run findProgress@{
            // Without supplements the local copy decides directly; entries marked removed count as
            // absent.
            if (selectedDate != null && selectedDate.date != null && !selection.isWithSupplements) {
                val localIssue = localLibrary.findIssue(selection.cid, selection.selectedDate.date)
                if (localIssue != null && !localIssue.isRemoved) {
                    return@findProgress when {
                        localIssue.isReady() -> NewspaperDownloadProgress.Status.Ready
                        localIssue.isInCloud() -> NewspaperDownloadProgress.Status.Cloud
                        else -> NewspaperDownloadProgress.Status.Downloading
                    }
                }
                // Example: cid "abc" plus the formatted date gives one key; a match yields Cloud
                // even though the library has nothing yet.
                if (downloadingIds.contains(selection.cid + DateFormats.issueKey.format(selection.selectedDate.date))) {
                    return@findProgress NewspaperDownloadProgress.Status.Cloud
                }
            }
            // With supplements every sub item has to be stored locally
            if (selection.isWithSupplements) {
                for (section in details.subItems) {
                    for (newspaper in section.items) {
                        // A sub item with no latest date, or not in the library, makes the whole
                        // selection None; in two sections the first missing cover ends the search.
                        val latestIssueDate = newspaper.latestIssueDate
                            ?: return@findProgress NewspaperDownloadProgress.Status.None
                        val localIssue = localLibrary.findIssue(newspaper.cid, latestIssueDate)
                        if (localIssue != null && !localIssue.isRemoved) {
                            continue
                        }
                        return@findProgress NewspaperDownloadProgress.Status.None
                    }
                }
            }
            // Reached when supplements are off or every sub item is local; then the main issue's
            // own copy gives the status.
            val localIssue = if (selection.selectedDate != null) {
                localLibrary.findIssue(selection.cid, selection.selectedDate.date)
            } else {
                null
            }
            if (localIssue != null && !localIssue.isRemoved) {
                when {
                    localIssue.isReady() -> NewspaperDownloadProgress.Status.Ready
                    localIssue.isInCloud() -> NewspaperDownloadProgress.Status.Cloud
                    else -> NewspaperDownloadProgress.Status.Downloading
                }
            } else {
                NewspaperDownloadProgress.Status.None
            }
        }
        // details.status keeps the ordinal of the matching DownloadState, so it holds an Int; any
        // other status maps to None's ordinal.
        details.status = when (progress) {
            NewspaperDownloadProgress.Status.Ready -> NewspaperDownloadProgress.DownloadState.Ready.ordinal
            NewspaperDownloadProgress.Status.Cloud -> NewspaperDownloadProgress.DownloadState.Cloud.ordinal
            NewspaperDownloadProgress.Status.Downloading -> NewspaperDownloadProgress.DownloadState.Downloading.ordinal
            else -> NewspaperDownloadProgress.DownloadState.None.ordinal
        }
        // Any local, cloud or downloading copy makes the button Read at once, without looking at
        // purchases.
        val isAvailable = progress == NewspaperDownloadProgress.Status.Ready ||
            progress == NewspaperDownloadProgress.Status.Downloading ||
            progress == NewspaperDownloadProgress.Status.Cloud
        val access = details.selection.access
        // Used at the end so a service with days left keeps its computed progress.
        val hasDaysLeft = access != null && access.daysLeft > 0
        val options = purchaseInfo
        val isTrialAvailable = options?.isTrialAvailable ?: false
        val trialDays = options?.trialDays ?: 0
        if (isAvailable) {
            setState(
                state.value.copy(
                    action = IssueAction.Read,
                    actionTitle = "menu_issue_read",
                    isSubscribeVisible = false,
                    isLoading = false
                )
            )
        } else {
            // isLoading stays true until loadSubscription sets isSubscriptionsChecked; nothing
            // else is decided before that.
            setState(state.value.copy(isLoading = isSubscriptionsChecked == null))
            if (isSubscriptionsChecked != null) {
                // Starts from whether subscriptions exist; outside simplified purchase it also
                // turns true when the purchase options hold a product whose id equals the access's
                // product id.
                var canRead: Boolean = isSupplementChecked ?: false
                val config = applicationConfiguration
                val isSimplifiedPurchase = config.iap.isSimplifiedPurchase
                if (!isSimplifiedPurchase) {
                    canRead = if (canRead != true) {
                        val purchaseOptions = purchaseInfo
                        if (purchaseOptions != null) {
                            val productId = access?.productId
                            val product = purchaseOptions.products.firstOrNull { it.productId == productId }
                            // A product counts only with a non-null id, so a missing access (null
                            // product id) never makes canRead true.
                            product?.productId != null
                        } else {
                            false
                        }
                    } else {
                        true
                    }
                }
                var action = IssueAction.Read
                val actionTitle: String
                val purchaseOptions = purchaseInfo
                // Purchases disabled, or a sponsored fixed or selected service, gives Read;
                // otherwise canRead gives Subscribe when premium.mode is 0 and PremiumRead for any
                // other mode, and no canRead gives BuyIssue.
                if (purchaseOptions != null && purchaseOptions.isPurchaseEnabled) {
                    val fixedService = uiState.fixedService
                    if (fixedService == null || !fixedService.isSponsored) {
                        val service = uiState.selection.service
                        if (service == null || !service.isSponsored) {
                            if (canRead == true) {
                                if (config.premium.mode == 0) {
                                    action = IssueAction.Subscribe
                                    actionTitle = "subscribe_to_read"
                                } else {
                                    action = IssueAction.PremiumRead
                                    actionTitle = "menu_issue_open_with_premium"
                                }
                            } else {
                                action = IssueAction.BuyIssue
                                actionTitle = "order_buy_this_issue"
                            }
                        } else {
                            actionTitle = "menu_issue_read"
                        }
                    } else {
                        actionTitle = "menu_issue_read"
                    }
                } else {
                    actionTitle = "menu_issue_read"
                }
                val newspaper = details.selectedNewspaper
                // Trial details are only pushed for a paid title whose access does not own its
                // product.
                if (newspaper != null && !newspaper.isFree && access != null && !access.isOwned(access.productId)) {
                    setState(state.value.copy(isTrialAvailable = isTrialAvailable, trialDays = trialDays))
                }
                setState(state.value.copy(action = action, actionTitle = actionTitle))
                val productId = access?.productId
                val offers = purchaseInfo
                val hasSeveralOffers = offers != null && offers.getOffers().size > 1
                // Simplified purchase follows canRead; otherwise canRead with the access's product
                // is enough, and without it the options need subscription offers and more than one
                // offer, e.g. two offers show the button, one does not.
                val canSubscribe = if (isSimplifiedPurchase) {
                    canRead == true
                } else {
                    val withProduct = purchaseInfo
                    if (canRead != true || withProduct == null || !withProduct.hasProduct(productId)) {
                        val withOffers = purchaseInfo
                        withOffers != null && withOffers.hasSubscriptionOffers() && hasSeveralOffers
                    } else {
                        true
                    }
                }
                val enabled = purchaseInfo
                // Subscribe is also hidden whenever purchase options are missing or purchases are
                // disabled.
                val isSubscribeVisible = canSubscribe && enabled != null && enabled.isPurchaseEnabled
                setState(
                    state.value.copy(
                        isProductAvailable = productId != null,
                        isSubscribeVisible = isSubscribeVisible
                    )
                )
            }
        }
        // A download flagged by DownloadStateChanged overrides the computed status; otherwise,
        // after a negative subscription check on a non-sponsored service without days left, an
        // unavailable issue shows None.
        if (details.isDownloading) {
            progress = NewspaperDownloadProgress.Status.Downloading
        } else if (!isAvailable && isSubscriptionsChecked == false) {
            val fixedService = uiState.fixedService
            if (fixedService == null || !fixedService.isSponsored) {
                val service = uiState.selection.service
                if ((service == null || !service.isSponsored) && !hasDaysLeft) {
                    progress = NewspaperDownloadProgress.Status.None
                }
            }
        }
        setState(state.value.copy(downloadProgress = progress))
        // The order button waits for the subscription check and for a running download.
        val buttonEnabled = !state.value.isLoading && progress != NewspaperDownloadProgress.Status.Downloading
        // The action button only needs a selected newspaper, independent of loading or downloads.
        setState(state.value.copy(orderButtonEnabled = buttonEnabled, actionButtonEnabled = details.selectedNewspaper != null))
    }

    /**
     * Pushes the selected date, the loaded date list and frequency text, announces the issue, then
     * recomputes access before read state, so the read state's action replaces an InstallVersion
     * set by access once the subscription check has finished.
     */
    fun updateIssueDate(animate: Boolean) {
        val details = uiState
        val newspaper = details.selectedNewspaper
        val selectedDate = details.selection.selectedDate
        // Without a date the date fields stay as they were; the effect and recomputation below
        // still run.
        if (selectedDate != null && selectedDate.date != null) {
            setState(
                state.value.copy(
                    issueDate = details.selection.selectedDate.date,
                    torteNex = details.torteNex,
                    frequencyText = if (newspaper != null) Newspaper.formatFrequency(newspaper.frequency) else null,
                    animateChange = animate
                )
            )
        }
        if (newspaper != null) {
            val date: IssueDateInfo? = details.selection.selectedDate
            sendEffect(NewspaperViewEffect.IssueSelected(newspaper, date))
        }
        updateIssueAccess()
        updateReadState()
        val serviceOptions = details.serviceOptions
        // Example: two service options and no fixed service show a picker preset to the current
        // service; one option, or a fixed service, shows none.
        if (serviceOptions != null && serviceOptions.size > 1 && details.fixedService == null) {
            val service = details.selection.service
            setState(state.value.copy(servicePicker = ServicePicker(serviceOptions, service)))
        }
    }

    /**
     * Shows the hotzone only when a service and a hotzone exist, the service is hotzone or
     * sponsored, and the hotspot is both connected and enabled; otherwise the state is left as it
     * was, never cleared here.
     */
    fun updateHotzone() {
        val hotzone = uiState.hotzone
        val service = uiState.selection.service
        if (service != null && hotzone != null && (service.isHotzone || service.isSponsored) &&
            hotzoneController.state.isConnected() && hotzoneController.state.isEnabled
        ) {
            sendEffect(NewspaperViewEffect.ShowHotzone)
            setState(state.value.copy(hotzone = hotzone, hotZoneLogo = NewspaperViewState.HotZoneLogo("", service.displayName)))
        }
    }

    /**
     * Decides whether trial details show for a paid title, and may switch the action to
     * InstallVersion; free titles and a missing access hide them, and the access is always copied
     * into the state.
     */
    fun updateIssueAccess() {
        val selection = uiState.selection
        val access = selection.access
        val newspaper = uiState.selectedNewspaper
        var isTrialInfoVisible: Boolean
        if (newspaper != null && !newspaper.isFree) {
            val service = selection.service
            isTrialInfoVisible = true
            val canInstallVersion = service != null && !service.isSponsored && service.supportsVersionInstall()
            val config = applicationConfiguration
            if (access != null) {
                // Example with trial.maxDays 7: a non-trial access with 3 days left is ending and
                // shows the info; with 0 days left it is neither trial nor ending, so the info
                // hides.
                val isTrial = access.isTrial && access.daysLeft >= 0
                val daysLeft = access.daysLeft
                val isEnding = daysLeft >= 0 && daysLeft < config.trial.maxDays && daysLeft > 0
                if (!isTrial && !isEnding) {
                    isTrialInfoVisible = false
                }
            } else {
                isTrialInfoVisible = false
            }
            val versions = config.versions
            // With the versions feature off the trial info never shows; an installable, non-hidden
            // version on a non-sponsored service takes the action instead, but only where the info
            // would have shown.
            if (!versions.isEnabled) {
                if (canInstallVersion && !versions.isHidden && isTrialInfoVisible) {
                    setState(state.value.copy(action = IssueAction.InstallVersion))
                }
                isTrialInfoVisible = false
            }
        } else {
            isTrialInfoVisible = false
        }
        setState(state.value.copy(isTrialInfoVisible = isTrialInfoVisible, issueAccess = access))
    }

    /** The cids of the user's favourite newspapers, as the server's list last gave them. */
    private var favoriteCids: List<String> = emptyList()

    /** The user has favourite publications (the order screen's favourites tip shows then). */
    fun hasFavorites(): Boolean = favoriteCids.isNotEmpty()

    /**
     * Sets the favourite flag twice: first from the catalog item's own flag in the setState below,
     * then from the server's "mynewspapers/GetMyNewspapers" list once it arrives on the main
     * thread.
     */
    fun updateFavorite() {
        var isFavorite = uiState.isFavorite
        if (uiState.selectedNewspaper != null && isFavoriteSupported()) {
            ServiceLocator.getInstance().getServiceManager()
            val analytics = ServiceLocator.getInstance().analyticsTracker
            val request = ServiceRequest(uiState.selection.service, "mynewspapers/GetMyNewspapers")
            request.body = null
            // The reply is reduced to its cids, which also refresh favoriteCids for hasFavorites.
            val single = io.reactivex.internal.operators.single.SingleMap(request.toSingle()) { response: List<Newspaper> -> response.map { it.cid } }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<List<String>>({ cids ->
                favoriteCids = cids
                isFavorite = cids.contains(uiState.selectedNewspaper?.cid)
                setState(state.value.copy(isFavorite = isFavorite))
            }, io.reactivex.internal.functions.Functions.ERROR_CONSUMER)
            single.subscribe(observer)
            disposables.add(observer)
            isFavorite = uiState.selectedNewspaper.isFavorite
        }
        val service = uiState.selection.service
        val newspaper = uiState.selectedNewspaper
        // Radio needs a non-sponsored service and a newspaper that supports it.
        val isRadioAvailable = service != null && !service.isSponsored && newspaper != null && newspaper.isRadioSupported()
        setState(
            state.value.copy(
                isFavorite = isFavorite,
                isFavoriteAvailable = isFavoriteSupported(),
                isRadioAvailable = isRadioAvailable
            )
        )
    }

    /**
     * Reloads the subscription status; the result is ignored and both success and failure
     * recompute access and read state on the main thread.
     */
    fun refreshAccess() {
        val single = ProfileRequests.getSubscriptionStatusAsync(uiState.selection.service).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer = io.reactivex.internal.observers.BiConsumerSingleObserver<Any?> { _, _ ->
            updateIssueAccess()
            updateReadState()
        }
        single.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Applies only to a main title (not a supplement) that has supplements; otherwise the toggle's
     * earlier values stay. Both the download option and the include checkbox mirror
     * isWithSupplements.
     */
    fun updateSupplementsToggle() {
        val supplements = uiState.supplements
        val hasSupplements = supplements != null && supplements.isNotEmpty()
        val newspaper = uiState.selectedNewspaper
        val isMainIssue = newspaper != null && !newspaper.isSupplement()
        if (hasSupplements && isMainIssue) {
            setState(
                state.value.copy(
                    isDownloadOptionChecked = uiState.selection.isWithSupplements,
                    isSupplementsHidden = false,
                    includeSupplementsChecked = uiState.selection.isWithSupplements,
                    includeSupplementsEnabled = true
                )
            )
        }
    }

    /**
     * Rebuilds the grids, hides progress, then consumes a pending open once: the flag is cleared
     * first so a later call does not repeat it, and a download is asked for only when the library
     * has no copy of the selected date.
     */
    fun onShown() {
        buildSubItems()
        sendEffect(NewspaperViewEffect.HideProgress)
        if (uiState.isPendingOpen) {
            uiState.isPendingOpen = false
            val selectedDate = uiState.selection.selectedDate
            if (selectedDate != null && selectedDate.date != null) {
                val selection = uiState.selection
                if (localLibrary.findIssue(selection.cid, selection.selectedDate.date) == null) {
                    sendEffect(NewspaperViewEffect.DownloadIssue(false))
                }
            }
        }
    }

    /**
     * Disposes both composites and every single-request field; nothing is restarted afterwards.
     */
    override fun onCleared() {
        disposables.dispose()
        issueDisposables.dispose()
        coverSubscription?.dispose()
        issueDisposables0?.dispose()
        subscriptionLoad?.dispose()
        purchaseSubscription?.dispose()
        eventSubscription?.dispose()
    }

    override fun createInitialState(): NewspaperViewState {
        return NewspaperViewState()
    }

    /**
     * Handles one screen event; most branches change uiState first and then rerun the update
     * methods that mirror it into the view state.
     */
    override fun handleAction(event: NewspaperViewEvent) {
        when (event) {
            NewspaperViewEvent.ToggleFavorite -> {
                // Ends the previous toggle and the user-state listener, then flips the catalog
                // item's flag so the screen shows the new value before the server answers.
                issueDisposables0?.dispose()
                eventSubscription?.dispose()
                val issue: Newspaper = uiState.selectedNewspaper
                issue.isFavorite = !issue.isFavorite
                val isFavorite = issue.isFavorite

                setState(state.value.copy(isFavorite = isFavorite))

                val favoritesService = FavoritesService()
                val service = uiState.selection.service
                val cid: String = issue.cid
                // The catalog's own flag is stored (and the change posted) first; a failed server call puts it back.
                val holder = app.holders.DaoAndTracker(newspaperAdapter, analyticsTracker)
                val completable = io.reactivex.Completable.fromCallable(app.data.CatalogUpdateTask(service, issue, holder, isFavorite))
                    .andThen(favoritesService.setFavorite(service, cid, issue.isFavorite))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // Success reloads the favourite from the server; failure hands the same service,
                // issue, holder and value to the catalog error handler.
                val observer = io.reactivex.internal.observers.CallbackCompletableObserver({ app.data.CatalogErrorHandler(service, issue, holder, isFavorite).invoke(it) }) { updateFavorite() }
                completable.subscribe(observer)
                issueDisposables0 = observer
            }
            is NewspaperViewEvent.CloseClicked -> {
                sendEffect(NewspaperViewEffect.Close(0))
            }
            // Finds the selected date by equality in the loaded list and moves one back; the first
            // entry or no match does nothing, e.g. five dates with index 2 selected moves to index
            // 1.
            NewspaperViewEvent.PreviousIssue -> {
                if (!uiState.torteNex.isNullOrEmpty()) {
                    for (i in 0 until uiState.torteNex.size) {
                        if (uiState.torteNex[i] == uiState.selection.selectedDate) {
                            if ((i - 1) >= 0) {
                                val prev: IssueDateInfo = uiState.torteNex[i - 1]
                                // The clone carries the new date, so it becomes the selected
                                // newspaper before selectIssue pushes the effects and state.
                                uiState.selectedNewspaper = newspaperForDate(prev)
                                selectIssue(prev, true)
                                return
                            }
                        }
                    }
                }
            }
            // Same search, one forward; the last entry does nothing.
            NewspaperViewEvent.NextIssue -> {
                if (!uiState.torteNex.isNullOrEmpty()) {
                    for (i in 0 until uiState.torteNex.size) {
                        if (uiState.torteNex[i] == uiState.selection.selectedDate) {
                            if ((i + 1) < uiState.torteNex.size) {
                                val next: IssueDateInfo = uiState.torteNex[i + 1]
                                uiState.selectedNewspaper = newspaperForDate(next)
                                selectIssue(next, true)
                                return
                            }
                        }
                    }
                }
            }
            is NewspaperViewEvent.SelectIssueDate -> {
                selectIssue(event.date, false)
            }
            is NewspaperViewEvent.SupplementsToggled -> {
                // Stored before updateReadState so the status reflects the new choice; with auto
                // download on, the server is updated and a failure reverts the toggle.
                uiState.selection.isWithSupplements = event.isChecked
                val isChecked = event.isChecked
                updateReadState()
                val selection = uiState.selection
                if (selection.isAutoDownload) {
                    sendEffect(NewspaperViewEffect.ShowProgress)
                    val cid = selection.cid
                    val withSupplements = selection.isWithSupplements
                    AutoDownload.update(
                        selection.service,
                        cid,
                        { success: Boolean ->
                            sendEffect(NewspaperViewEffect.HideProgress)
                            if (!success) {
                                // isChecked was captured before the call, so the revert restores
                                // the value before the user's change.
                                uiState.selection.isWithSupplements = !isChecked
                                updateSupplementsToggle()
                            }
                        },
                        !withSupplements,
                        true,
                        withSupplements
                    )
                }
            }
            is NewspaperViewEvent.AutoDownloadToggled -> {
                // Optimistic: field and checkbox change at once, and a failed update reverts both.
                sendEffect(NewspaperViewEffect.ShowProgress)
                val isChecked = event.isChecked
                uiState.selection.isAutoDownload = isChecked
                setState(state.value.copy(isDownloadOptionChecked = isChecked))
                uiState.selectedNewspaper?.let { newspaper ->
                    analyticsTracker.trackAutoDownload(newspaper, isChecked)
                }
                val selection = uiState.selection
                AutoDownload.update(
                    selection.service,
                    selection.cid,
                    { success: Boolean ->
                        sendEffect(NewspaperViewEffect.HideProgress)
                        if (!success) {
                            uiState.selection.isAutoDownload = !isChecked
                            setState(state.value.copy(isDownloadOptionChecked = !isChecked))
                        }
                    },
                    selection.isWithSupplements,
                    selection.isAutoDownload,
                    selection.isWithSupplements
                )
            }
            is NewspaperViewEvent.DownloadStateChanged -> {
                val isDownloading = event.isDownloading
                // A null value keeps the stored download flag and only recomputes the read state.
                if (isDownloading != null) {
                    uiState.isDownloading = isDownloading
                }
                updateReadState()
            }
            is NewspaperViewEvent.LoadCover -> {
                // Cancels the previous cover load; a failed event gives an empty cover with the
                // title, a known masthead loads its image directly, otherwise the masthead is
                // looked up first. The white flag picks whiteImageId over colorImageId.
                coverSubscription?.dispose()
                val issue = uiState.selectedNewspaper
                if (issue != null) {
                    val title = issue.title ?: ""
                    if (!event.isFailed) {
                        val masthead = issue.masthead
                        val width = event.width
                        val isWhite = event.isWhite
                        if (masthead != null) {
                            val single = masthead2.MastheadImageLoader.loadImage(
                                width,
                                if (isWhite) masthead.whiteImageId else masthead.colorImageId
                            )
                            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<String>({ image ->
                                setState(state.value.copy(coverImage = image, coverTitle = title))
                            }, {
                                setState(state.value.copy(coverImage = "", coverTitle = title))
                            })
                            single.subscribe(observer)
                            coverSubscription = observer
                            return
                        }
                        // The lookup uses the default service, not the selected one; the found
                        // masthead is kept on the issue so the next load skips the lookup.
                        val service = serviceManager.getDefaultService()
                        val cid: String = issue.cid
                        val lookup = NewspaperLookup.find(service, cid)
                        val single = io.reactivex.internal.operators.single.SingleFlatMap(lookup) { found: Masthead ->
                            issue.masthead = found
                            masthead2.MastheadImageLoader.loadImage(width, if (isWhite) found.whiteImageId else found.colorImageId)
                        }
                        val observer = io.reactivex.internal.observers.ConsumerSingleObserver<String>({ image ->
                            setState(state.value.copy(coverImage = image, coverTitle = title))
                        }, {
                            setState(state.value.copy(coverImage = "", coverTitle = title))
                        })
                        single.subscribe(observer)
                        coverSubscription = observer
                        return
                    }
                    setState(state.value.copy(coverImage = "", coverTitle = title))
                }
            }
            is NewspaperViewEvent.SelectNewspaper -> {
                // The same cid selects the title's latest date; another cid switches titles:
                // announce, take the new cid and its date, drop the loaded dates, rebind and
                // reload supplements.
                val issue = event.newspaper
                uiState.selectedNewspaper = issue
                val selection = uiState.selection
                if (issue.cid == selection.cid) {
                    // Same title: look the issue up in the loaded dates first
                    val latestIssueDate: Date = uiState.selectedNewspaper.latestIssueDate
                    // The entry from torteNex is reused so selectIssue finds its index by
                    // equality; a fresh IssueDateInfo is used only when the date is not loaded.
                    val issueInfo = uiState.torteNex?.firstOrNull { it.date == latestIssueDate }
                    if (issueInfo != null) {
                        selectIssue(issueInfo, true)
                    } else {
                        selectIssue(IssueDateInfo(latestIssueDate), true)
                    }
                } else {
                    sendEffect(NewspaperViewEffect.NewspaperChanged(issue))
                    val selected = uiState.selectedNewspaper
                    selection.cid = selected.cid
                    // setSelectedDate also starts loadSubscription when a service is selected.
                    setSelectedDate(IssueDateInfo(selected))
                    uiState.torteNex = null
                    bindNewspaper()
                    loadSupplements()
                }
                // Read after either branch, so the effect carries whichever date the selection now
                // holds.
                val selectedDate: IssueDateInfo = selection.selectedDate
                sendEffect(NewspaperViewEffect.IssueSelected(issue, selectedDate))
            }
            is NewspaperViewEvent.SelectService -> {
                val service = event.service
                val selection = uiState.selection
                // Only a different id counts; the choice is saved per title under
                // "Order-PreferService-" plus the cid, then hotzone, supplements and subscription
                // are reloaded.
                if (selection.service.id != service.id) {
                    selection.service = service
                    userSettings.preferences.edit()
                        .putLong("Order-PreferService-${uiState.selection.cid}", service.id)
                        .apply()
                    updateHotzone()
                    loadSupplements()
                    loadSubscription(null)
                }
            }
            NewspaperViewEvent.Reload -> {
                loadSupplements()
            }
            NewspaperViewEvent.Refresh -> {
                updateDownloadState()
                updateReadState()
                val access = uiState.selection.access
                // Access is reloaded only while days are left on it.
                if (access != null && access.daysLeft > 0) {
                    refreshAccess()
                }
            }
            // A missing service list, or a fixed service that the service cache no longer lists,
            // resets the services (reload or close); afterwards read, favourite and download state
            // are always recomputed.
            NewspaperViewEvent.ServicesChanged -> {
                val services = uiState.services
                if (services != null && services.size == services.size) {
                    var first = 0L
                    var second = 0L
                    for (service in services) {
                        second += service.id
                    }
                    for (service in services) {
                        first += service.id
                    }
                    if (second != first || uiState.fixedService != null &&
                        !serviceManager.getServices().contains(uiState.fixedService)
                    ) {
                        resetServices()
                    }
                } else {
                    resetServices()
                }

                updateReadState()
                updateFavorite()
                updateDownloadState()
            }
            NewspaperViewEvent.Retry -> {
                loadNewspaper()
            }
            is NewspaperViewEvent.BuyIssue -> {
                val service = uiState.selection.service
                if (isSubscriptionsChecked != true &&
                    !applicationConfiguration.store.isPurchaseDisabled
                ) {
                    if (service != null) {
                        sendEffect(NewspaperViewEffect.ShowProgress)
                        val selection = uiState.selection
                        val cid: String = selection.cid
                        val date: Date = selection.selectedDate.date
                        val api = issueRepository.issuesApi
                        val builder = StringBuilder()
                        // The body is an XML fragment: the cid and the issue date in the issues
                        // API's date format.
                        builder.append("<CID>$cid</CID><issueDate>" + IssuesApi.dateFormat().format(date) + "</issueDate>")
                        builder.append("<enable-purchase-confirmed>0</enable-purchase-confirmed>")
                        // Device ids are added only when the service allows tracking; the
                        // ForceUpdatingIds flag in the "BranchAnalytics" preferences is sent once
                        // and then reset to false.
                        if (service.isTrackingEnabled()) {
                            val deviceIds = api.deviceIds
                            builder.append("<advertising-id>" + deviceIds.advertisingId + "</advertising-id>")
                            builder.append("<vendor-id>" + deviceIds.vendorId + "</vendor-id>")
                            val sharedPreferences: SharedPreferences =
                                api.context.getSharedPreferences("BranchAnalytics", 0)
                            if (sharedPreferences.getBoolean("ForceUpdatingIds", false)) {
                                builder.append("<force-update-ids>1</force-update-ids>")
                                sharedPreferences.edit().putBoolean("ForceUpdatingIds", false).apply()
                            }
                        }
                        val body: String = builder.toString()
                        val request = ApiRequest(service.toSummary(), "get-issues", body)
                        val response = RequestExecutor.execute(api.client, request)
                        // The parsed result is not used; only success or failure matters to the
                        // observer.
                        val single = io.reactivex.internal.operators.single.SingleMap(response) { result: Any -> issueRepository.parseIssues(result) }
                            .observeOn(io.reactivex.schedulers.Schedulers.io())
                        val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any>({
                            sendEffect(NewspaperViewEffect.HideProgress)
                            openPurchase(event.productId)
                        }, {
                            sendEffect(NewspaperViewEffect.HideProgress)
                        })
                        single.subscribe(observer)
                        disposables.add(observer)
                        return
                    }
                    openPurchase(event.productId)
                    return
                }
                openPurchase(event.productId)
            }
            is NewspaperViewEvent.ConfirmPurchase -> {
                sendEffect(NewspaperViewEffect.ShowProgress)
                val cid: String = uiState.selection.cid
                val selection = uiState.selection
                val date: Date = selection.selectedDate.date
                val service: Service = selection.service
                val api = issueRepository.issuesApi
                val builder = StringBuilder()
                builder.append("<CID>$cid</CID><issueDate>" + IssuesApi.dateFormat().format(date) + "</issueDate>")
                builder.append("<enable-purchase-confirmed>1</enable-purchase-confirmed>")
                if (service.isTrackingEnabled()) {
                    val deviceIds = api.deviceIds
                    builder.append("<advertising-id>" + deviceIds.advertisingId + "</advertising-id>")
                    builder.append("<vendor-id>" + deviceIds.vendorId + "</vendor-id>")
                    val sharedPreferences: SharedPreferences = api.context.getSharedPreferences("BranchAnalytics", 0)
                    if (sharedPreferences.getBoolean("ForceUpdatingIds", false)) {
                        builder.append("<force-update-ids>1</force-update-ids>")
                        sharedPreferences.edit().putBoolean("ForceUpdatingIds", false).apply()
                    }
                }
                val body: String = builder.toString()
                val request = ApiRequest(service.toSummary(), "get-issues", body)
                val response = RequestExecutor.execute(api.client, request)
                val single = io.reactivex.internal.operators.single.SingleMap(response) { result: Any -> issueRepository.parseIssues(result) }
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any>({
                    sendEffect(NewspaperViewEffect.HideProgress)
                    loadSubscription(null)
                }, {
                    sendEffect(NewspaperViewEffect.HideProgress)
                })
                single.subscribe(observer)
                disposables.add(observer)
            }
            else -> {}
        }
    }

    /**
     * Mirrors the loaded details into the view state in order: download state, newspaper and
     * sponsorship, grids, hotzone, auto download, supplements toggle, date with read state, then
     * favourite.
     */
    fun bindNewspaper() {
        updateDownloadState()
        with(uiState) {
            selectedNewspaper?.let { newspaper ->
                val isSponsored = fixedService?.isSponsored ?: serviceReachability.isSponsored()
                val frequency = newspaper.frequency
                // An empty frequency, or one matching FREQUENCY_PATTERN, counts as regular.
                val isRegularFrequency = TextUtils.isEmpty(frequency) ||
                    Newspaper.FREQUENCY_PATTERN.matcher(frequency).matches()
                setState(
                    state.value.copy(
                        newspaper = newspaper,
                        isSponsored = isSponsored,
                        isRegularFrequency = isRegularFrequency
                    )
                )
            }
            subItems?.let {
                setState(state.value.copy(subItems = it))
            }
            updateHotzone()

            setState(
                state.value.copy(
                    isDownloadOptionChecked = selection.isAutoDownload
                )
            )

            updateSupplementsToggle()

            updateIssueDate(false)
            updateReadState()

            updateFavorite()
        }
    }

    /**
     * Rebuilds the sections into a new list assigned to subItems first, so the state receives a
     * fresh list rather than the old one.
     */
    fun buildSubItems() {
        val sections = ArrayList<NewspaperDetails.Section>()
        with(uiState) {
            subItems = sections

            if (!supplements.isNullOrEmpty()) {
                var si = NewspaperDetails.Section(NewspaperDetails.Section.Type.SUPPLEMENTS)
                val set = HashSet<String>()
                // Viewing the parent gives a resource title; viewing a supplement puts the parent
                // first under its own title. The set drops repeated cids, e.g. parent P,
                // supplements A, B, A with A selected gives P, B.
                if (parentNewspaper.cid == selectedNewspaper.cid)
                    si.titleRes = R.string.supplements
                else {
                    si.items.add(parentNewspaper)
                    si.title = parentNewspaper.title
                    set.add(parentNewspaper.cid ?: "")
                }
                supplements.forEach {
                    if (it.cid != selectedNewspaper.cid && !set.contains(it.cid)) {
                        si.items.add(it)
                        set.add(it.cid)
                    }
                }

                if (si.items.isNotEmpty())
                    subItems.add(si)
            }
            // Each loaded date except the selected one becomes a clone of the selected newspaper,
            // e.g. dates d1, d2, d3 with d2 selected give d1 and d3.
            if (!torteNex.isNullOrEmpty() && selection.selectedDate != null) {
                var si = NewspaperDetails.Section(NewspaperDetails.Section.Type.LATEST_ISSUES)
                si.titleRes = R.string.other_issues
                for (i in 0 until uiState.torteNex.size) {
                    if (si.items.size < maxSubItems) {
                        val ii: IssueDateInfo = uiState.torteNex[i]
                        // skip the issue that is already selected
                        if (ii.date != uiState.selection.selectedDate.date) {
                            val issue = newspaperForDate(ii)
                            si.items.add(issue)
                        }
                    }
                    else
                        break
                }
                if (si.items.isNotEmpty())
                    subItems.add(si)
            }
            setState(state.value.copy(newspaper = selectedNewspaper, subItems = subItems))
        }
    }

    /**
     * Copies the selected newspaper and sets the date, version and expunge id from the entry, so
     * the selected newspaper itself stays unchanged; it must not be null.
     */
    fun newspaperForDate(ii: IssueDateInfo): Newspaper {
        val clone = (uiState.selectedNewspaper.clone()) as Newspaper
        clone.issueDate = ii.date
        clone.issueVersion = ii.version
        clone.expungeVersion = ii.expungeId
        return clone
    }

    /**
     * Clearing cancels a running load; the cid is read when the action runs on the io thread, then
     * the grids and toggle are rebuilt on the main thread.
     */
    fun loadSupplements()
    {
        val issueDisposables = this.issueDisposables
        issueDisposables.clear()
        val completable = io.reactivex.internal.operators.completable.CompletableFromAction { uiState.supplements = issueRepository.getSupplements(uiState.selection.cid) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer = io.reactivex.internal.observers.CallbackCompletableObserver {
            buildSubItems()
            updateSupplementsToggle()
        }
        completable.subscribe(observer)
        issueDisposables.add(observer)
    }

    /**
     * The selected service's sponsored flag overrides the fixed service's, e.g. a sponsored fixed
     * service with a non-sponsored selection gives true; purchases must also be enabled in the
     * store settings.
     */
    fun isFavoriteSupported(): Boolean {
        val fixedService = uiState.fixedService
        var canPurchase = if (fixedService != null) !fixedService.isSponsored else true
        val selection = uiState.selection
        if (selection != null) {
            val service = selection.service
            if (service != null) {
                canPurchase = !service.isSponsored
            }
        }
        return canPurchase && !applicationConfiguration.store.isPurchaseDisabled
    }

    /**
     * Disposes the previous load and clears dates, newspaper and service options; an empty cid
     * completes at once with a no-op observer, so subscriptionLoad is set after every call.
     */
    fun loadNewspaper()
    {
        subscriptionLoad?.dispose()
        uiState.run {
            torteNex = null
            selectedNewspaper = null
            serviceOptions = LinkedList()
        }

        val fi = uiState.selection
        val cid = fi.cid
        subscriptionLoad = if (cid != null && cid.length != 0)
        {
            val filter: NewspaperFilter = NewspaperFilters.createDefault()
            val fixedService = uiState.fixedService
            if (fixedService != null)
                filter.setService(fixedService)
            // A strict filter on the cid, narrowed to the fixed service when there is one.
            filter.isStrict = true
            filter.cid = fi.cid
            val newspapers = newspaperAdapter.loadNewspapers(filter)
            val single = io.reactivex.internal.operators.single.SingleDoOnSuccess(newspapers) { result: List<Newspaper> ->
                uiState.selectedNewspaper = result.firstOrNull { it.cid == filter.cid }
                // Runs on the computation thread inside doOnSuccess, so blockingGet waits there
                // and not on the main thread.
                currentCid = ImageUrls.getThumbnailUrls(fi.service ?: serviceManager.currentService).blockingGet() as String
                // Auto download is on exactly when a subscription exists for this service and cid.
                fi.isAutoDownload = app.subscriptions.SubscriptionManager.findSubscription(fi.service ?: serviceManager.currentService, fi.cid) != null
            }.subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            val completable = io.reactivex.internal.operators.completable.CompletableFromSingle(single).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val observer = io.reactivex.internal.observers.CallbackCompletableObserver {
                // Binding runs before supplements so the grids first show dates only and
                // supplements are added when they arrive.
                bindNewspaper()
                loadSupplements()
            }
            completable.subscribe(observer)
            observer
        }
        else
        {
            val observer = io.reactivex.internal.observers.CallbackCompletableObserver {}
            io.reactivex.internal.operators.completable.CompletableEmpty.INSTANCE.subscribe(observer)
            observer
        }
    }

    /**
     * Does nothing without a selected service; otherwise it marks the check as running, shows
     * loading, and chains billing connect, product details and purchase options, zipped with the
     * service's subscriptions.
     */
    fun loadSubscription(jj: PurchaseRequest?) {
        uiState.run {
            if (selection != null && selection.service != null) {
                purchaseSubscription?.dispose()
                isSubscriptionsChecked = null
                updateReadState()

                val ready = io.reactivex.internal.operators.single.SingleCreate<Boolean> { billingService.connect(it) }
                // listOfNotNull gives an empty list when there is no access or product id.
                val products = io.reactivex.internal.operators.single.SingleFlatMap(ready) { _: Boolean -> billingService.queryProductDetails(listOfNotNull(uiState.selection.access?.productId)) }
                val options = io.reactivex.internal.operators.single.SingleFlatMap(products) { result: Any -> billingService.loadPurchaseOptions(result) }
                val service: Service = uiState.selection.service
                val subscriptions: io.reactivex.Single<List<Subscription>> = subscriptionsRepository.getSubscriptions(service, false)
                val single = io.reactivex.Single.zip(options, subscriptions) { purchaseOptions: PurchaseOptions, list: List<Subscription> ->
                    Pair(purchaseOptions, list)
                }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // Success stores the options, sets both flags from whether the list is non-empty,
                // recomputes access and buttons, and opens the purchase for a pending request.
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Pair<PurchaseOptions, List<Subscription>>>({ result ->
                    purchaseInfo = result.first
                    isSubscriptionsChecked = result.second.isNotEmpty()
                    isSupplementChecked = result.second.isNotEmpty()
                    updateIssueAccess()
                    updateReadState()
                    if (jj != null) {
                        openPurchase(jj.productId)
                    }
                }, {
                    // On failure the check counts as negative and any earlier purchase options
                    // stay.
                    isSubscriptionsChecked = false
                    updateReadState()
                })
                single.subscribe(observer)
                purchaseSubscription = observer
            }
        }
    }

    /**
     * showSubscribe is true only when the access owns its product and the options exist and are
     * not restricted; missing options count as restricted.
     */
    fun openPurchase(pmpId: String) {
        analyticsTracker.trackBuyIssue(pmpId)
        val showSubscribe = uiState.selection.access?.let { sub ->
            sub.isOwned(sub.productId) && !(purchaseInfo?.isRestricted ?: true)
        } ?: false
        sendEffect(NewspaperViewEffect.OpenPurchase(showSubscribe))
    }

    /**
     * No reachable service closes the screen; otherwise both fixed and selected service are
     * cleared and the title reloads behind a progress indicator.
     */
    fun resetServices() {
        val result = serviceReachability.getServices(false)
        with(uiState) {
            services = result
            if (result.isEmpty()) {
                sendEffect(NewspaperViewEffect.Close(0))
            } else {
                uiState.fixedService = null
                selection.service = null
                sendEffect(NewspaperViewEffect.ShowProgress)
                loadNewspaper()
            }
        }
    }

    /**
     * Sets the date (which reloads the subscription), then download state, date and buttons, then
     * grids; analytics gets the entry's index by equality, -1 when the list is empty or lacks it.
     */
    fun selectIssue(issue: IssueDateInfo, windowMode: Boolean) {
        setSelectedDate(issue)
        updateDownloadState()
        updateIssueDate(windowMode)
        buildSubItems()

        var issueIndex = -1
        if (!uiState.torteNex.isNullOrEmpty()) {
            issueIndex = uiState.torteNex.indexOf(issue)
        }
        analyticsTracker.trackIssueSelected(issueIndex)
    }

    fun updateDownloadState() {
        with(uiState) {
            // Needs a date and a cid; the download state is null when the library has no copy.
            if (selection.selectedDate != null && !TextUtils.isEmpty(selection.cid)) {
                val localIssue = localLibrary.findIssue(selection.cid, selection.selectedDate.date)
                setState(
                    state.value.copy(
                        downloadState = localIssue?.let { IssueDownloadState(it, disposables, null, null) }
                    )
                )
            }
        }
    }

    /** Reloads the subscription state of the title on screen, then runs [onLoaded]. */
    fun loadSubscriptions(onLoaded: Runnable) {
        loadSubscription(null)
        onLoaded.run()
    }

    fun updateSelectedIssue(animate: Boolean) {
        updateIssueDate(animate)
        updateReadState()
    }

    fun refreshOnResume() = onShown()

    /** The order screen's names for the effect flow and the service cache. */
    val effects get() = effectFlow
    val serviceRepository get() = serviceManager
    /**
     * Built with the same uiState object, so it reads and writes the details this class holds.
     */
    val orderManager = OrderManager(uiState)

    /** The publications the order screen loaded; null until the first load of this view model. */
    var publications: List<com.evsanor.pressreader.android.core.catalog.Publication2>? = null

    /** The local catalog as the order screen reads it: the DAO's queries as Singles. */
    val catalogRepository = CatalogRepository()

    /**
     * The DAO query runs when the Single is subscribed, on the subscriber's scheduler.
     */
    inner class CatalogRepository {
        fun getNewspapers(filter: NewspaperFilter): io.reactivex.Single<MutableList<com.evsanor.pressreader.android.core.catalog.Publication2>> =
            io.reactivex.Single.fromCallable { newspaperAdapter.getNewspapers(filter) }
    }

    /**
     * The user's entitlements as the order screen follows them: while started, every user state
     * change reloads the subscriptions (subscribeToEvents); stop ends that.
     */
    inner class EntitlementStore {
        fun start() = subscribeToEvents()

        fun stop() {
            eventSubscription?.dispose()
            eventSubscription = null
        }
    }

    val entitlementStore = EntitlementStore()

    /** The issue lists of the order screen's titles. */
    @JvmField
    val cacheLazy: Lazy<app.catalog.cache.LatestIssuesRepository> = lazy { app.catalog.cache.LatestIssuesRepository() }

    /** Loads the issue list of the order's title and service; OrderEventMapper applies it. */
    fun loadCatalog() = app.account.TaskRunnable(1, this).run()

    /** Follows the reachable services: each new list is handled as ServicesChanged. */
    fun observeServices() {
        // The emitted list is ignored; ServicesChanged rereads uiState.services.
        disposables.add(
            serviceReachability.servicesSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { handleAction(NewspaperViewEvent.ServicesChanged) }
        )
    }

    /** The order screen's state refresh: the read/order button state from the details held. */
    fun updateState() = updateReadState()

    /** The order screen's actions, handed on to the events and effects that do their work. */
    fun dispatch(action: NewOrderAction) {
        // Maps each order action to an event or effect; actions not listed are ignored. The
        // masthead action passes its height as the cover width, force-dark as white and offline as
        // failed.
        when (action) {
            is NewOrderAction.ButtonsStateUpdate -> updateReadState()
            is NewOrderAction.ResetSelection -> updateSelectedIssue(false)
            is NewOrderAction.OnCloseDialog -> sendEffect(NewspaperViewEffect.ShowNothing)
            is NewOrderAction.OnFinish -> sendEffect(NewspaperViewEffect.Close(action.code))
            is NewOrderAction.OnClose, is NewOrderAction.OnBackPressed -> handleAction(NewspaperViewEvent.CloseClicked)
            is NewOrderAction.OnSetIncludeSupplements -> handleAction(NewspaperViewEvent.SupplementsToggled(action.isChecked))
            is NewOrderAction.OnSetSubscription -> handleAction(NewspaperViewEvent.AutoDownloadToggled(action.isChecked))
            is NewOrderAction.OnRefresh -> handleAction(NewspaperViewEvent.Refresh)
            is NewOrderAction.OnRetryLoad -> handleAction(NewspaperViewEvent.Retry)
            is NewOrderAction.ShowPaymentOptions, is NewOrderAction.OnOpenPayment -> sendEffect(NewspaperViewEffect.OpenPayment(true))
            is NewOrderAction.OpenPaymentAction -> sendEffect(NewspaperViewEffect.OpenPayment(false))
            is NewOrderAction.OnDateSelected -> handleAction(NewspaperViewEvent.SelectIssueDate(action.issueInfo))
            is NewOrderAction.SelectSource -> handleAction(NewspaperViewEvent.SelectService(action.service))
            is NewOrderAction.OnSetNewspaper -> handleAction(NewspaperViewEvent.SelectNewspaper(action.newspaper))
            is NewOrderAction.OnMastheadLoad -> handleAction(NewspaperViewEvent.LoadCover(action.height, isWhite = action.isForceDark, isFailed = action.isOffline))
            else -> Unit
        }
    }

    /**
     * Same as dispatch.
     */
    fun dispatchAction(action: NewOrderAction) = dispatch(action)

    /** The order screen's effects under their other names. */
    fun sendEffect(effect: NewOrderEffect) = sendEffect(effect.toViewEffect())

    /**
     * Same as the NewOrderEffect overload of sendEffect.
     */
    fun dispatchEffect(effect: NewOrderEffect) = sendEffect(effect.toViewEffect())

    /**
     * Every date change with a selected service refetches billing and subscriptions.
     */
    fun setSelectedDate(ii: IssueDateInfo) {
        with(uiState) {
            selection.selectedDate = ii
            if (selection.service != null)
                loadSubscription(null)
        }
    }

    /**
     * Replaces any previous listener; each UserStateEvent reloads the subscription, and errors are
     * ignored.
     */
    fun subscribeToEvents() {
        eventSubscription?.dispose()
        eventSubscription = EventBus.listen(UserStateEvent::class.java)
            .subscribe(
                { loadSubscription(null) },
                { }
            )
    }

    /** The cover rows of a section grid: supplements show their titles, other issues their dates. */
    fun toPublicationItems(newspapers: List<Newspaper>, showTitle: Boolean): List<HubItemView> = toHubItems(newspapers, showTitle)

    /**
     * Builds a pre-sized list with one publication per newspaper, passing the second argument as
     * the first flag of HubItem.Newspaper; the other three flags are fixed.
     */
    companion object {
        fun toHubItems(newspapers: List<Newspaper>, isDownload: Boolean): ArrayList<HubItemView.Publication> =
            newspapers.mapTo(ArrayList(newspapers.size)) { newspaper ->
                HubItemView.Publication(HubItem.Newspaper(newspaper, isDownload, true, true, false))
            }
    }
}

/** The issue repository's request context: device ids, preferences and the catalog client. */
private val IssuesFetcher.issuesApi: app.purchase.ArticleContext get() = dataSource
/**
 * Short names for the request context's members, used by the get-issues requests.
 */
private val app.purchase.ArticleContext.deviceIds: app.device.DeviceIdentifier get() = deviceIdentifier
private val app.purchase.ArticleContext.client: app.catalog7.CatalogClient get() = catalogClient
/**
 * The vendor id sent with purchases is the device's androidId.
 */
private val app.device.DeviceIdentifier.vendorId: String? get() = androidId

/** Maps a get-issues response to the issue access status, as fetchIssues does. */
private fun IssuesFetcher.parseIssues(result: Any): Any? =
    app.landalix.CallbackAdapter(0, app.repository.DispatchingFunction(15, this)).apply(result)

/** The hotspot manager's state as the order screen reads it: an active hotspot connection, and the feature on. */
private class HotzoneState(private val manager: HotspotManager) {
    // A null status counts as not connected.
    fun isConnected(): Boolean = manager.currentStatus?.isActive == true
    val isEnabled: Boolean get() = manager.isEnabled()
}

/**
 * A new wrapper is built on each read; it keeps no state, so every read reflects the manager's
 * current values.
 */
private val HotspotManager.state: HotzoneState get() = HotzoneState(this)
