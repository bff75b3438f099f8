/*
 * Drives the accounts screen by turning AccountEvent inputs into ViewAction effects and running
 * the account operations behind them. On creation it subscribes to service-change bus events and
 * to the reachability subject, and both of these emit a menu reload. It also starts a reachability
 * check. The selected service is shared state: OnServiceSelected sets it, DeleteAccount,
 * DeleteAccountConfirm and Deauthorize read it, and ClearService or the end of a deletion clears
 * it. Every Rx subscription goes into one CompositeDisposable, which onCleared disposes.
 */
package app.callbacks

import android.annotation.SuppressLint

import androidx.lifecycle.viewModelScope

import com.evsanor.pressreader.android.core.Service

import com.evsanor.pressreader.android.core.net.RestRequest

import app.auth.AuthorizationManager

import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.ViewEvent
import app.base.viewmodel.ViewState

import app.repository.ClientConfigRepository

import app.analytics3.CompositeAnalyticsTracker

import app.data.TrialEligibilityRequests

import app.bus.EventBus

import app.events.ServicePair

import app.ui2.ServiceReachabilityTask

import app.ui2.ServiceReachabilityManager

import app.di5.AppContainer

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
internal class AccountViewModel(
    serviceReachability: ServiceReachabilityManager,
    private val trialEligibilityService: TrialEligibilityRequests,
    private val analyticsTracker: CompositeAnalyticsTracker,
    private val deviceAuthorizationManager: AuthorizationManager,
    private val socialSignInManager: ClientConfigRepository
): BaseViewModel<ViewEvent, ViewState, ViewAction>() {
    /**
     * Holds every Rx subscription this model makes, so that disposing it in onCleared stops all of
     * their callbacks at once.
     */
    private val disposables = CompositeDisposable()
    private val session = AppContainer.getInstance().getSession()
    /**
     * Lazy, so the hotspot manager is fetched only when the first activity result arrives.
     */
    private val lazyBilling = lazy { session.getHotspotManager() }
    private val lazyServiceStore = lazy { AppContainer.getInstance().serviceManager() }
    /**
     * The service that deletion and deauthorization act on; while it is null, DeleteAccount routes
     * nothing.
     */
    var selectedService: Service? = null

    override fun createInitialState(): ViewState = AccountViewState

    /** The session's service store (read on first use). */
    val serviceStore get() = lazyServiceStore.value

    /** The routes (effects) the accounts screen follows. */
    val routeFlow get() = effectFlow

    /**
     * Lets the screen push a route through the same effect channel that the model itself uses.
     */
    fun sendRoute(route: ViewAction) = dispatchEffect(route)

    init {
        // Only bus pairs whose first element is non-null trigger a menu reload.
        disposables.add(
            EventBus.observe<ServicePair>()
                .filter { it.first != null }
                .subscribe { dispatchEffect(ViewAction.ReloadMenu()) }
        )
        // Starts a reachability check when nobody listens yet.
        val reachabilityDisposable = synchronized(serviceReachability.servicesSubject) {
            if (!serviceReachability.servicesSubject.hasObservers()) {
                ServiceReachabilityManager.scheduleReachabilityCheck(serviceReachability)
            }
            // The subscription is made while the lock is still held, so the next caller's
            // hasObservers test sees this observer and does not schedule another check; reloads
            // are delivered on the main thread.
            serviceReachability.servicesSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { dispatchEffect(ViewAction.ReloadMenu()) }
        }
        disposables.add(reachabilityDisposable)
        // Forces a fresh reachability check.
        serviceReachability.lastSyncTime = 0L
        // Submits a task to the manager's own executor, whether or not a check was scheduled
        // above.
        if (AppContainer.getInstance() != null) {
            serviceReachability.executor.execute(ServiceReachabilityTask(serviceReachability, true))
        }
        analyticsTracker.onAccountOpened()
    }

    override fun onCleared() {
        disposables.dispose()
    }

    override fun handleAction(action: ViewEvent) {
        // The cast throws ClassCastException for any ViewEvent that is not an AccountEvent.
        when (val event = action as AccountEvent) {
            is AccountEvent.OnServiceSelected -> {
                val service = event.service
                // A null service, or one the store no longer knows, dispatches Reload instead of
                // opening details and leaves selectedService unchanged.
                if (service != null && lazyServiceStore.value.getServiceById(service.serviceId) != null) {
                    selectedService = service
                    dispatchEffect(ViewAction.OnDetailsOpen(service.serviceId))
                } else {
                    dispatchEffect(ViewAction.Reload)
                }
            }
            AccountEvent.ClearService -> {
                selectedService = null
            }
            AccountEvent.DeleteAccount -> {
                // Without a selection the event is ignored, so the delete prompt is only ever
                // routed for a chosen service.
                if (selectedService != null) {
                    dispatchEffect(ViewAction.OnAccountDelete)
                }
            }
            AccountEvent.DeleteAccountConfirm -> {
                // Captured once, so the request and the credential removal use the service chosen
                // at confirm time, even though doFinally later clears the field.
                val service = selectedService
                // Trial notifications are forgotten on subscribe, then the DELETE runs and its
                // value is dropped, then the signed-in credentials are removed. Reload follows
                // only on completion, while selectedService is cleared on completion, error or
                // dispose.
                disposables += RestRequest(service, "v1/accounts/current")
                    .delete()
                    .ignoreElement()
                    .andThen(Completable.fromAction {
                        deviceAuthorizationManager.deleteSignedInCredentials(service)
                    })
                    .doOnSubscribe {
                        trialEligibilityService.forgetTrialNotifications()
                    }
                    .doFinally {
                        selectedService = null
                    }
                    .subscribe {
                        dispatchEffect(ViewAction.Reload)
                    }
            }
            AccountEvent.Deauthorize -> {
                // The selection is read when the coroutine runs on the IO dispatcher, not when the
                // event arrives, and the work is cancelled along with viewModelScope.
                viewModelScope.launch(Dispatchers.IO) {
                    deviceAuthorizationManager.deauthorize(selectedService, false)
                }
            }
            AccountEvent.DeleteAccountCancel -> {
                analyticsTracker.trackAccountDeletion(false)
            }
            is AccountEvent.OnActivityResult -> {
                // Billing receives only the result code, while the sign-in repository receives the
                // request code, the result code and the Intent.
                lazyBilling.value.onActivityResult(event.resultCode)
                socialSignInManager.onActivityResult(event.requestCode, event.resultCode, event.data)
            }
        }
    }
}
