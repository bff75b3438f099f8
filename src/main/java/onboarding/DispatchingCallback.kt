/*
 * Routes one callback value to the screen or component that owns it. The integer id, fixed at
 * construction, picks the branch, and that branch casts target and value to the types it expects.
 * Most branches act only for their side effects and return Unit. The id 13 branch instead returns
 * a list of subscriptions, or rethrows the error carried in its response. Any id the when does not
 * name, such as 1, 5 or 6, falls to the last branch, which treats target as an ArticleViewModel.
 */
package onboarding

import android.content.Intent

import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.viewModelScope

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.LoadingStatusView

import app.ui.callbacks.TimeoutActivity
import ads.AdsRepository
import app.analytics.BrazeAnalytics
import app.di5.AppContainer
import app.article5.ArticleViewModel
import app.article5.ServiceEvent
import app.reader.BookReaderViewModel
import app.reader.ReaderAction
import app.callbacks6.applyState
import app.ui2.Resource
import app.ui2.ServiceReachabilityManager
import app.layout2.SearchLayoutBinding
import publications.hub.HubViewModel
import app.quasalio.DqErrorResult
import app.quasalio.DqResponse
import app.quasalio.DqSuccessResult
import app.repository.DispatchingFunction
import app.state2.ViewStateHolder
import app.issue.model.IssueIndex
import logging.Logger
import app.navigation2.Navigator2
import `is`.NavEvent
import app.navigation.TaskDispatcher
import app.articles2.IssueRadioPlayer
import publications.ui.SearchFragment
import app.events.ServiceFlagPair
import app.events.ServicePair
import app.settings.viewmodel.SettingsFragment
import app.landalix.SubscriptionRepository
import app.arguments.doOnLaidOut

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callback shared by several screens; [id] selects how [target] handles the value.
 */
class DispatchingCallback(
    @JvmField val id: Int,
    @JvmField val target: Any?
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (id) {
            0 -> {
                // A null event does nothing and still returns Unit.
                val navEvent = value as NavEvent?
                if (navEvent != null) {
                    val fragment = target as OnboardingFragment
                    when (navEvent) {
                        is NavEvent.Finish -> {
                            // If no router is found, the screen is not opened, but the result
                            // below is still delivered.
                            val routerFragment = fragment.findActivityRouter()
                            val navigationController = AppContainer.getInstance().newsFeedService
                            val targetScreen = navEvent.destination
                            if (routerFragment != null) {
                                if (targetScreen == "DESTINATION_SCREEN_LOCAL_STORE") {
                                    navigationController.openMyPublications(routerFragment)
                                } else if (targetScreen == "DESTINATION_SCREEN_HOME") {
                                    // The start opened For you under the splash before the choices: the new one takes its place, not a place over it
                                    routerFragment.clearBackStack()
                                    navigationController.openNewsfeed(routerFragment)
                                }
                            }
                            // Only DESTINATION_SCREEN_BACK gives 0, which is
                            // Activity.RESULT_CANCELED. Every other destination, such as
                            // DESTINATION_SCREEN_HOME, gives -1, which is RESULT_OK.
                            val resultCode = if (targetScreen == "DESTINATION_SCREEN_BACK") 0 else -1
                            val data = Intent()
                            val hasChanges = navEvent.hasChanges
                            // The caller reads this flag to learn whether the onboarding choices
                            // changed anything.
                            data.putExtra("RESULT_HAS_CHANGES", hasChanges)
                            fragment.handleResult(resultCode, data)
                            // The cast is to a nullable type, so a detached fragment with no
                            // activity skips the notification. An activity of another type would
                            // throw ClassCastException.
                            if (resultCode == -1) {
                                val activity = fragment.activity as TimeoutActivity?
                                activity?.onScreenStateChanged(false)
                            }
                            if (hasChanges) {
                                // The shared view state is cleared only when changes were
                                // reported, so an unchanged finish keeps it.
                                ViewStateHolder.INSTANCE.reset()
                            }
                        }
                        is NavEvent.Open -> {
                            try {
                                val navigationController = AppContainer.getInstance().newsFeedService
                                navigationController.openAuthorization(fragment.findRouter(), navEvent.extras, navEvent.resultCode)
                            } catch (e: UninitializedPropertyAccessException) {
                                Logger.error(e)
                                // Retry shortly once the navigation setup has finished
                                val viewModel = fragment.viewModel
                                val handler = viewModel.uiHandler
                                // If the view model has no handler, no retry is posted. Otherwise,
                                // TaskDispatcher with id 0 runs on it after 100 ms.
                                handler?.postDelayed(TaskDispatcher(0, viewModel), 100L)
                            }
                        }
                    }
                }
                return Unit
            }
            2 -> {
                val throwable = value as Throwable
                Logger.setTag("BookReaderViewModel")
                // A throwable without a message is logged and posted as an empty string.
                Logger.log(throwable.message ?: "")
                (target as BookReaderViewModel).contentState.setValue(Resource.Error(throwable.message ?: "", false))
                return Unit
            }
            3 -> {
                // Only the first element of the pair is passed on.
                val service = (value as ServicePair).first
                (target as BrazeAnalytics).observeServices(service)
                return Unit
            }
            4 -> {
                val throwable = value as Throwable
                val player = target as IssueRadioPlayer
                // The issue is replaced with an empty IssueIndex before the listener is told, so
                // any handler that reads the player sees the reset issue.
                player.issue = IssueIndex()
                player.listener.onError(throwable)
                return Unit
            }
            7 -> {
                val searchFragment = target as SearchFragment
                val view = searchFragment.view
                // This branch ignores value and reads the current trending items from the view
                // model. It needs both a created view and a non-null resource.
                val value1 = searchFragment.viewModel.trendingItemsLive.value
                if (view != null && value1 != null) {
                    val value2 = searchFragment.viewModel.trendingItemsLive.value
                    // A successful but empty list shows the no-trending message instead of
                    // applying the resource. The data must be a List, or the cast throws.
                    if (value2 is Resource.Success<*> && (value2.data as List<*>).isEmpty()) {
                        val string = searchFragment.getString(R.string.search_no_trending)
                        val loadingStatusView = view.findViewById<LoadingStatusView>(R.id.search_loading_status_view)
                        loadingStatusView?.setMessage(string, false)
                    } else {
                        applyState(value1, view.findViewById<LoadingStatusView>(R.id.search_loading_status_view), null)
                        val items = value1.data
                        if (items != null) {
                            val suggestionsView = (searchFragment.binding as SearchLayoutBinding).suggestionsView
                            // The items are handed to ReaderAction 3 only once doOnLaidOut reports
                            // that the suggestions view has been laid out.
                            suggestionsView.doOnLaidOut { ReaderAction(3, suggestionsView, items)(it) }
                        }
                    }
                }
                return Unit
            }
            8 -> {
                (target as DispatchingFunction).invoke(false)
                return Unit
            }
            9 -> {
                val transaction = value as FragmentTransaction
                val fragmentAnimation = target as Navigator2.FragmentAnimation?
                if (fragmentAnimation != null) {
                    transaction.setCustomAnimations(
                        fragmentAnimation.enter,
                        fragmentAnimation.exit,
                        fragmentAnimation.popEnter,
                        fragmentAnimation.popExit
                    )
                }
                return Unit
            }
            10 -> {
                val manager = target as ServiceReachabilityManager
                val service = (value as ServiceFlagPair).service
                // The removal runs under a lock on cachedServices so it cannot interleave with
                // other users of that set.
                val removed = synchronized(manager.cachedServices) {
                    manager.cachedServices.remove(service)
                }
                // The cache is flushed only when the service was actually present. The
                // reachability check is scheduled in either case.
                if (removed) {
                    manager.flushCache()
                }
                ServiceReachabilityManager.scheduleReachabilityCheck(manager)
                return Unit
            }
            11 -> {
                val isEnabled = value as Boolean
                val settingsAllViewModel = (target as SettingsFragment).viewModel
                // The setting is written on the IO dispatcher. The job belongs to viewModelScope,
                // so it is cancelled when the view model is cleared.
                settingsAllViewModel.viewModelScope.launch(Dispatchers.IO) {
                    settingsAllViewModel.setNewsReplicaEnabled(isEnabled)
                }
                return Unit
            }
            12 -> {
                val throwable = value as Throwable
                // The log tag is the repository's simple class name.
                Logger.setTag((target as AdsRepository).javaClass.simpleName)
                Logger.error(throwable)
                return Unit
            }
            13 -> {
                val dqResponse = value as DqResponse
                val result = dqResponse.response
                if (result !is DqSuccessResult) {
                    // Any result that is not a success must be a DqErrorResult, or the cast
                    // throws. Its exception then propagates to whoever invoked this callback.
                    throw (result as DqErrorResult).exception
                }
                // The XML of the success result is mapped, then copied into a List.
                return (target as SubscriptionRepository).mapper.dqResponseToSubscription(result.xml).toList()
            }
            14 -> {
                val resource = value as Resource<*>?
                if (resource is Resource.Success<*>) {
                    val hubViewModel = target as publications.hub.HubViewModel2
                    // A successful resource marks offline content as available only while a
                    // refresh is in progress. postValue allows this from any thread.
                    if (hubViewModel.isRefreshing.get()) {
                        hubViewModel.isOfflineAvailable.postValue(true)
                    }
                }
                return Unit
            }
            else -> {
                val service = (value as ServicePair).first
                val articleViewModel = target as ArticleViewModel
                // The field is set before the event is dispatched, so any handler reading service
                // sees the new value.
                articleViewModel.service = service
                articleViewModel.dispatchEffect(ServiceEvent.OnServiceChanged(service))
                return Unit
            }
        }
    }
}
