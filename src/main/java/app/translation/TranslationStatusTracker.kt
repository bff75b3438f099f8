/*
 * Keeps a boolean translation state and the per-scope auto-translation flags in step with hot spot
 * status, service reachability, service events and catalog events. Each source triggers
 * updateState, which works out whether the feature is on, emits the new value only when it
 * changes, and writes the scope flags on the auto translation manager. Catalog events go through
 * observeService, which may first run a profile request. Every subscription is kept in one
 * CompositeDisposable.
 */
package app.translation

import app.bus.EventBus
import app.data.ProfileRequests
import app.device.AppConfig
import app.events.ServiceEvent
import app.events.ServicePair
import app.hotspot3.HotspotManager
import app.ui2.ServiceReachabilityManager
import timber.log.Timber

class TranslationStatusTracker(
    private val reachabilityService: ServiceReachabilityManager,
    private val hotzoneController: HotspotManager,
    private val appConfiguration: AppConfig,
    private val autoTranslationRepository: AutoTranslationManager
) {
    private val translationState = io.reactivex.subjects.BehaviorSubject.create<Boolean>()
    private val subscriptions = io.reactivex.disposables.CompositeDisposable()

    init {
        // Seeded before any source is subscribed, so value is never null when updateState compares
        // it; a first update that finds the feature off therefore emits nothing.
        translationState.onNext(false)

        translationState.apply {
            // Hot spot status changes and reachability updates both call updateState directly.
            subscriptions.add(hotzoneController.observeStatus { updateState() })
            subscriptions.add(reachabilityService.subscribe(object : app.ui2.ServiceReachabilityManager.ServicesProvider { override fun accept(t: List<com.evsanor.pressreader.android.core.Service>) = updateState() }))
            // Bus events are moved to the main thread before updateState runs; an error is logged
            // and ends that stream, and each Disposable joins subscriptions.
            EventBus.instance
                .listen(ServiceEvent::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe({
                    this@TranslationStatusTracker.updateState()
                }) {
                    Timber.e(it)
                }.also { subscriptions.add(it) }
            EventBus.instance
                .listen(ServicePair::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe({
                    this@TranslationStatusTracker.updateState()
                }) {
                    Timber.e(it)
                }.also { subscriptions.add(it) }
            // Catalog events go through observeService instead, which may fetch a profile before
            // updating.
            EventBus.instance
                .listen(app.events.CatalogEvent::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe({
                    observeService()
                }) {
                    Timber.e(it)
                }.also { subscriptions.add(it) }
        }
    }

    /**
     * The feature is on only when no active service is reported, at least one of the checks below
     * holds, and the config feature flag is enabled. For example, an active hot spot with the flag
     * enabled gives true, but an active service gives false regardless.
     */
    fun updateState() {
        var isFeatureEnabled = false

        if (!reachabilityService.hasActiveService()) {
            // A null AppHelpers.a() result counts as false; otherwise it counts when app mode is
            // enabled and it reports a registered user, or when its trial state has isAutoRenew
            // set to true.
            if (hotzoneController.currentStatus.isActive ||
                androidx.car.app.model.AppHelpers.a()?.let { service ->
                    (appConfiguration.appMode.isEnabled && service.isRegisteredUser()) ||
                        service.trialState?.isAutoRenew == true
                } ?: false) {

                isFeatureEnabled = appConfiguration.featureFlags.enabled

            }
        }

        // Emits only on change, so subscribers never get two equal values in a row.
        if (translationState.value != isFeatureEnabled)
            translationState.onNext(isFeatureEnabled)

        // The scope flags are written on every call, even when the state did not change.
        autoTranslationRepository.apply {
            typeEnabled.apply {
                if (isFeatureEnabled) {
                    // bit 1 enables the text view, bit 2 the article details
                    val translationBits = autoTranslationRepository.appConfiguration.featureFlags.autoTranslateBits

                    // With autoTranslateBits of 2, ARTICLE_DETAILS becomes true and TEXT_VIEW
                    // false; a value of 3 enables both.
                    put(TranslationScope.ARTICLE_DETAILS, (translationBits and 2) == 2)
                    put(TranslationScope.TEXT_VIEW, (translationBits and 1) == 1)
                } else {
                    put(TranslationScope.ARTICLE_DETAILS, false)
                    put(TranslationScope.TEXT_VIEW, false)
                }
            }
        }
    }

    /**
     * Runs on catalog events. When AppHelpers.a() gives a non-null value whose trialState is null,
     * a scheduled profile request for it runs first, and updateState follows each emission on the
     * main thread; otherwise updateState runs at once.
     */
    fun observeService() {
        androidx.car.app.model.AppHelpers.a().let {
            if (it != null && it.trialState == null) {
                // load the missing profile first, then update the state
                val observer = io.reactivex.internal.observers.LambdaObserver<Any?>(
                    {
                        this@TranslationStatusTracker.updateState()
                    },
                    io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
                    io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()
                )
                // Errors go to RxJava's default error consumer, so updateState does not run when
                // the request fails.
                ProfileRequests
                    .createScheduledRequest(it)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(observer)
                // Adding the observer to subscriptions means disposing them also cancels an
                // unfinished request.
                subscriptions.add(observer)
            } else
                updateState()
        }
    }
}
