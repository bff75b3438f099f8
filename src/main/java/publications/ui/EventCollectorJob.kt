/*
 * Turns each hub event from the view model into a UI action on the owning publications fragment:
 * message dialogs, premium or order screens through the fragment's navigation controller and
 * routers, permission prompts, search, document opening and links. run collects the event flow
 * only while the lifecycle owner is resumed, and handleEvent does the dispatch. handleEvent never
 * suspends, so collectLatest lets each event finish before the next one is handled. Every value it
 * needs is read from the fragment when the event arrives, and nothing is kept between events.
 */
package publications.ui

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.account.ActionClickListener
import app.auth.DismissClickListener
import app.ui.callbacks.TimeoutActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import app.reader2.NewspaperOpener
import app.permissions.PermissionType
import app.navigation2.Navigator2
import app.di5.AppContainer
import publications.hub.HubViewModel
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EventCollectorJob(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<HubViewModel.HubEvent>,
    private val fragment: PublicationsFragment
) {
    suspend fun run() {
        // repeatOnLifecycle suspends until the owner is destroyed. It cancels collection when the
        // owner drops below resumed and restarts it on return, so run must be launched in a
        // coroutine of its own.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest { event -> handleEvent(event) }
        }
    }

    fun handleEvent(event: HubViewModel.HubEvent) {
        when (event) {
            is HubViewModel.HubEvent.OpenProduct -> {
                // A product the user already bought gets an informational dialog instead of the
                // premium landing screen.
                if (event.showPurchasedDialog) {
                    fragment.showMessageDialog(
                        fragment.getString(R.string.trial_error_eligibility_title),
                        fragment.getString(R.string.trial_error_eligibility_product),
                        null
                    )
                } else {
                    fragment.navigationController.openPremiumLanding(
                        fragment.findRouter(),
                        bundleOf("is_long" to true, "product_id" to event.productId)
                    )
                }
            }

            is HubViewModel.HubEvent.OpenFreeTrial -> {
                val title = fragment.getString(R.string.trial_error_eligibility_title)
                // Premium is checked before eligibility, so a premium user sees the unlimited
                // message even when also eligible. Only a non-premium, non-eligible user gets the
                // yes/no dialog.
                if (event.isPremium) {
                    fragment.showDialogWithButton(
                        title,
                        fragment.getString(R.string.trial_error_eligibility_unlimited),
                        fragment.getString(R.string.trial_error_eligibility_unlimited_start_exploring),
                        null
                    )
                } else if (event.eligible) {
                    fragment.navigationController.openPremiumLanding(
                        fragment.findRouter(),
                        bundleOf("is_long" to true)
                    )
                } else {
                    // When the fragment is detached, activity is null and the dialog is skipped
                    // without any fallback.
                    val activity = fragment.activity
                    if (activity != null) {
                        AlertDialog.Builder(activity)
                            .setTitle(title)
                            .setMessage(fragment.getString(R.string.trial_error_eligibility))
                            .setPositiveButton(R.string.btn_yes, ActionClickListener(2, fragment))
                            .setNegativeButton(R.string.btn_no, DismissClickListener(1))
                            .show()
                    }
                }
            }

            is HubViewModel.HubEvent.SelectionChanged -> {
                val permissions: LinkedHashSet<PermissionType> = event.selection
                val router = fragment.findRouter()
                // The result listener for the "permissions" key is registered before any prompt is
                // shown, so the prompt's result reaches LocationChangeHandler. With no router, the
                // prompts are still attempted but no result is handled.
                if (router != null) {
                    router.setFragmentResultListener("permissions", LocationChangeHandler(permissions, fragment))
                }
                // PUSH takes precedence: a selection with both PUSH and LOCATION shows only the
                // push dialog. The location prompt also requires the app mode to be enabled.
                if (permissions.contains(PermissionType.PUSH)) {
                    Navigator2.showDialog(fragment.navigationController, fragment.findRouter())
                } else if (permissions.contains(PermissionType.LOCATION)) {
                    val hasGeofencing = fragment.appConfig.appMode.enabled
                    if (hasGeofencing) {
                        Navigator2.showGeofencingPermission(fragment.navigationController, fragment.findRouter())
                    }
                }
            }

            is HubViewModel.HubEvent.HotzoneStatusChanged -> {
                val hotSpotButton = fragment.hotSpotButton
                // The safe call makes this a no-op when the fragment has no hot-spot button.
                hotSpotButton?.setHotSpot(event.status)
            }

            is HubViewModel.HubEvent.OnSearchClicked -> {
                val filter: NewspaperFilter = event.filter
                // A parent fragment that implements FilterListener takes the filter itself, and no
                // navigation happens here. Otherwise the search catalog is opened through the
                // activity router.
                var listener = fragment.parentFragment as? PublicationsToolbar.FilterListener
                if (listener != null) {
                    listener.onFilterSelected(filter)
                    return
                } else {
                    // Example: cid null and cidList empty gives true; cid null with one entry in
                    // cidList gives false.
                    val hasNoCid = filter.cid == null && filter.cidList.isEmpty()
                    fragment.navigationController.openSearchCatalog(
                        fragment.findActivityRouter(),
                        false,
                        filter,
                        hasNoCid,
                        "",
                        null
                    )
                }
            }

            is HubViewModel.HubEvent.OnFilterClicked -> {
                val filter: NewspaperFilter = event.filter
                fragment.navigateToFilter(filter, null)
            }

            is HubViewModel.HubEvent.OpenOrder -> {
                val filter: NewspaperFilter? = event.filter
                // A service name is sent only when the filter has exactly one service. Zero
                // services, several services or no filter all give null.
                val singleService: Service? = if (filter != null) {
                    val servicesSize = filter.services.size
                    if (servicesSize == 1) filter.services[0] else null
                } else null
                val serviceName: String? = singleService?.getName()
                val date: Date? = event.date
                var dateString: String? = null
                // A date is sent only in Recently mode. Locale.US keeps the zero-padded
                // year-month-day string in ASCII digits whatever the device locale is.
                if (date != null && filter != null && filter.mode == NewspaperFilter.FilterMode.Recently) {
                    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    dateString = formatter.format(date)
                }
                val router = fragment.findRouter()
                fragment.navigationController.startNewOrder(router, event.cid, serviceName, dateString, -1)
            }

            is HubViewModel.HubEvent.OpenDocument -> {
                val document = event.document
                // The nullable cast lets a detached fragment pass a null activity to the opener.
                val activity = fragment.activity as TimeoutActivity?
                NewspaperOpener.openDocument(activity, document)
            }

            is HubViewModel.HubEvent.OpenDeepLink -> {
                val deepLink = event.link
                // A deep link is routed inside the app through the news feed service. Only when
                // there is none is event.url handed to an external ACTION_VIEW intent.
                if (deepLink != null) {
                    val service = AppContainer.getInstance().getNewsFeedService()
                    service.handleDeepLink(fragment.findParentRouter(), fragment.findRouter(), deepLink, null)
                    return
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(event.url))
                    fragment.startActivity(intent)
                }
            }
        }
    }
}
