/*
 * Keeps the locally stored onboarding flags in step with the server status, and reports local
 * outcomes back to the server. On each ServicePair event from the bus, it fetches the status for
 * the current service and passes it, on the main thread, to applyStatus. applyStatus rewrites the
 * stored preferences and calls listener. reportStatus works in the other direction and posts a
 * status derived from local settings. Every subscription goes into the one CompositeDisposable
 * owned by the instance.
 */
package app.onboarding2

import app.bus.EventBus
import com.evsanor.pressreader.android.core.Service
import app.di5.AppContainer
import app.events.ServicePair

class OnboardingStatusController {

    /**
     * Holds the bus subscription and every request started here. Nothing in this class clears it.
     */
    val disposable = io.reactivex.disposables.CompositeDisposable()

    /**
     * Receives true when the outcome is cancelled or aborted and false otherwise. The default does
     * nothing until a caller replaces it.
     */
    var listener: (Boolean) -> Unit = {}

    init {
        val events = EventBus.instance.listen(ServicePair::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
        disposable.add(
            events.subscribe {
                fetchStatus(AppContainer.getInstance().coreServiceManager.getCurrentService(), disposable, ::applyStatus)
            }
        )
    }

    fun reportStatus(cancelledOrAborted: Boolean) {
        // A passed onboarding outranks the flag, so passed gives COMPLETED even when
        // cancelledOrAborted is true. Not passed with false gives UNKNOWN, which is never sent.
        val status =
            if (AppContainer.getInstance().userSettings.isOnboardingPassed())
                OnboardingStatus.COMPLETED
            else if (cancelledOrAborted)
                OnboardingStatus.CANCELLED_OR_ABORTED
            else
                OnboardingStatus.UNKNOWN
        if (status != OnboardingStatus.UNKNOWN) {
            disposable.add(OnboardingApi().updateStatus(status).onErrorComplete().subscribe())
        }
        // The listener fires for a cancel right away, without waiting for the POST, and
        // onErrorComplete swallows any POST error.
        if (cancelledOrAborted) {
            listener.invoke(true)
        }
    }

    fun applyStatus(status: OnboardingStatus) {
        // Both branches clear need_show_onboarding and differ only in is_onboarding_passed. Any
        // status other than COMPLETED, UNKNOWN included, marks onboarding as not passed.
        if (status == OnboardingStatus.COMPLETED) {
            val settings = AppContainer.getInstance().userSettings
            val preferences = settings.statePrefs
            preferences.edit().putBoolean("need_show_onboarding", false).apply()
            settings.updateNeedShowOnboarding(false)
            preferences.edit().putBoolean("is_onboarding_passed", true).apply()
            settings.notifyOnboardingChanged()
        }
        else {
            val settings = AppContainer.getInstance().userSettings
            settings.statePrefs.edit().putBoolean("need_show_onboarding", false).apply()
            settings.updateNeedShowOnboarding(false)
            settings.statePrefs.edit().putBoolean("is_onboarding_passed", false).apply()
            settings.notifyOnboardingChanged()
        }
        listener.invoke(status == OnboardingStatus.CANCELLED_OR_ABORTED)
    }

    companion object {
        /**
         * Created when the companion object initializes, which also starts the ServicePair
         * subscription in init.
         */
        private val _instance: OnboardingStatusController? = OnboardingStatusController()

        fun getInstance(): OnboardingStatusController {
            return _instance ?: throw Exception("OnboardingStatusController: _instance is null")
        }

        /** The same instance as [getInstance], as a static field (Java callers). */
        @JvmField
        val instance: OnboardingStatusController = getInstance()

        @JvmStatic
        fun fetchStatus(
            service: Service?,
            disposable: io.reactivex.disposables.CompositeDisposable,
            onApplyStatus: (OnboardingStatus) -> Any?
        ) {
            // A null service gets UNKNOWN synchronously on the calling thread. Otherwise the
            // result arrives later on the main thread, and the observer is added to the given
            // disposable so the request can be cancelled.
            if (service != null) {
                // the status is requested for the given service
                val single = OnboardingApi().fetchOnboarding(service).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver(
                    { status: OnboardingStatus -> onApplyStatus(status) },
                    { _: Throwable -> /* errors leave the callback uncalled */ }
                )
                single.subscribe(observer)
                disposable.add(observer)
                return
            }
            onApplyStatus(OnboardingStatus.UNKNOWN)
        }
    }
}
