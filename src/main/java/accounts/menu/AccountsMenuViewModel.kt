/*
 * Builds the accounts menu list and turns user actions into one-shot events for
 * AccountsMenuEventCollector. Load works out trial visibility and sign-in button visibility, sets
 * the flags on the shared mapper, publishes a Loaded state and may dispatch a ServiceUpdate.
 * Refresh and Proceed only dispatch events. serviceLoaded is set from outside and decides whether
 * Load picks a service to select.
 */
package accounts.menu

import app.account.mapper.AccountListPmMapper
import app.analytics3.AnalyticsListener
import app.analytics3.CompositeAnalyticsTracker
import com.evsanor.pressreader.android.core.ServicesCache
import app.device.ReaderSettings
import app.repository.ServiceResultCache
import app.ui2.NetworkUtils
import app.ui2.ServiceReachabilityManager
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.ViewEvent
import app.base.viewmodel.ViewState

class AccountsMenuViewModel(
    private val accountPmMapper: AccountListPmMapper,
    private val userSettings: ReaderSettings,
    private val serviceManager: ServicesCache,
    private val subscriptionRepository: ServiceResultCache,
    private val serviceReachability: ServiceReachabilityManager,
    private val analyticsTracker: CompositeAnalyticsTracker
) : BaseViewModel<ViewEvent, ViewState, AccountsMenuEvent>() {

    /**
     * While false, Load selects the first service and dispatches ServiceUpdate for it; once true,
     * no service is picked.
     */
    private var serviceLoaded = false

    fun setServiceLoaded(loaded: Boolean) {
        serviceLoaded = loaded
    }

    override fun createInitialState(): ViewState {
        return AccountsMenuState.Initial
    }

    override fun handleAction(event: ViewEvent) {
        // Any event that is not an AccountsMenuViewEvent makes this cast throw ClassCastException.
        when (event as AccountsMenuViewEvent) {

            is AccountsMenuViewEvent.Load -> {
                val service = if (!serviceLoaded) {
                    serviceManager.getAllServices().firstOrNull()
                } else null

                // Shown only if all of these hold: the pref allows it (default true), the default
                // service is not auto-renewing (a missing cached result counts as not), it exists
                // with an eligible trial, and there are no visible services. Example: pref true,
                // isAutoRenew null, eligible true, no visible services gives true.
                val isTrialEnabled =
                    if (userSettings.statePrefs.getBoolean("is_trial_available", true)) {
                        !(serviceManager.getDefaultService()?.let {
                            subscriptionRepository.getCachedResult(it)?.data?.isAutoRenew
                        } ?: false) && serviceManager.getDefaultService() != null && serviceManager.getDefaultService()?.trialEligibility != null && serviceManager.getDefaultService()?.trialEligibility?.eligible == true && serviceManager.getVisibleServices().isEmpty()
                    } else false

                if (isTrialEnabled)
                    analyticsTracker.onCardAction(
                        AnalyticsListener.CardType.PremiumTrial,
                        AnalyticsListener.CardAction.Presented,
                        AnalyticsListener.HomeTab.Accounts
                    )

                // The sign-in button needs a network connection, a reachable service and no active
                // service.
                accountPmMapper.showSignInButton =
                    NetworkUtils.isConnected() && serviceReachability.isServiceAvailable()
                            && !serviceReachability.hasActiveService()

                // The flags are set on the mapper before buildItems is called with all services.
                accountPmMapper.showFooter = isTrialEnabled
                accountPmMapper.selectedService = service
                accountPmMapper.isSignedIn = serviceManager.hasPendingActivation()
                val accountsList = accountPmMapper.buildItems(serviceManager.getAllServices())
                setState(AccountsMenuState.Loaded(accountsList))

                // Dispatches only when a service was picked, meaning serviceLoaded is false and at
                // least one service exists.
                if (service != null) dispatchEffect(AccountsMenuEvent.ServiceUpdate(service))
                return
            }

            AccountsMenuViewEvent.Refresh -> {
                // Passes false when there is no default service or it is not a registered user.
                dispatchEffect(AccountsMenuEvent.EmailLogin(serviceManager.getDefaultService() != null && serviceManager.getDefaultService()?.isRegisteredUser() == true))
            }

            AccountsMenuViewEvent.Proceed -> {
                analyticsTracker.onCardAction(
                    AnalyticsListener.CardType.PremiumTrial,
                    AnalyticsListener.CardAction.Proceed,
                    AnalyticsListener.HomeTab.Accounts
                )
                // Logs the Proceed action, then Reset makes the collector open the premium landing
                // screen.
                dispatchEffect(AccountsMenuEvent.Reset)
            }
        }
    }

}
