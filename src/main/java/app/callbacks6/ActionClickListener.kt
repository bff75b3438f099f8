/*
 * Routes clicks from several screens through one listener. The actionId picks a branch, and target
 * is cast to the type that branch expects, so a mismatched pair throws ClassCastException on
 * click. Branch 0 tears down the book reader and finishes its activity with a result asking for
 * details. Branches 1 to 4 forward to order, authorization, payment or gift screens. Any other id
 * treats target as the hotspot button and either requests location permission or shows the hotzone
 * popup.
 */
package app.callbacks6

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import app.authorization.AuthorizationFragment
import app.callbacks3.BookReaderFragment
import app.di5.AppContainer
import app.geo.StatusItem
import app.gift.GiftCampaignFragment
import app.navigation2.Navigator2.HostLookup
import app.ui.callbacks.TimeoutActivity
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.ui.OrderFragment
import hotspot.HotzoneHost
import payment.PaymentFragment
import timber.log.Timber

/**
 * Holds only the id and the target, so each clickable view gets its own instance;
 * BookPurchasePopup, for example, passes 0 with itself.
 */
class ActionClickListener(private val actionId: Int, private val target: Any) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                val popup = target as BookPurchasePopup
                // The teardown runs only when the popup has a reader callback; with a null reader
                // the popup is only dismissed.
                popup.reader?.let { reader ->
                    val fragment = reader.callback as BookReaderFragment
                    // Stops the state listener and removes the handlers before destroying the
                    // navigator, then clears navigator and publication so the fragment holds
                    // neither once the activity finishes.
                    fragment.viewStateListener?.stop()
                    fragment.removeNavigatorHandlers()
                    fragment.navigator?.destroy()
                    fragment.navigator = null
                    fragment.publication = null
                    val activity = fragment.requireActivity()
                    // The calling screen receives RESULT_OK with open_details set to true and the
                    // book id as a string; a bookId of 42, for example, is sent as "42".
                    activity.setResult(
                        Activity.RESULT_OK,
                        Intent().apply {
                            putExtra("open_details", true)
                            putExtra("book", fragment.bookLazy.value.bookId.toString() ?: "")
                        }
                    )
                    activity.finish()
                }
                // Runs whether or not a reader was present, so the popup always closes on this
                // click.
                popup.dismiss()
            }

            1 -> {
                val activity = target as OrderFragment
                // The download is skipped only when the state is Disabled; a null downloadProgress
                // gives a null state, which is not Disabled, so the download still starts.
                if (activity.downloadProgress?.state != NewspaperDownloadProgress.State.Disabled) {
                    activity.startDownload(2, true, false)
                }
            }

            2 -> {
                val activity = target as AuthorizationFragment
                activity.finishWithResult(2, false)
            }

            3 -> {
                val nfs = AppContainer.instance.newsFeedService
                // If no host is found for the payment fragment's activity, fragment is null and
                // openAuthorization receives null as its first argument.
                val host = HostLookup.findHost((target as PaymentFragment).activity)
                val fragment = host?.primaryFragment()
                nfs.openAuthorization(fragment, null, 2004)
            }

            4 -> {
                (target as GiftCampaignFragment).handleClick()
            }

            else -> {
                val button = target as HotSpotFloatingButton
                Timber.tag("HotSpotFloatingButton")
                Timber.d("show popup")

                // The cast requires the button's context to resolve to a TimeoutActivity; a null
                // result or another activity type throws here.
                val activity = HostLookup.findActivity(button.context) as TimeoutActivity

                // check location permission
                val hasPermission =
                    ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED

                val ratingProvider = AppContainer.instance.getRatingProvider()

                // Permission is requested only when validation is required and fine location is
                // not granted. With permission granted, or any other status, the popup is shown
                // instead, but only if the activity implements HotzoneHost; otherwise the click
                // does nothing.
                if (ratingProvider.currentStatus.status === StatusItem.Status.VALIDATION_REQUIRED && !hasPermission) {
                    ratingProvider.requestLocationPermission(
                        activity,
                        22001,
                        null
                    )
                } else if (activity is HotzoneHost) {
                    activity.getPresenter().showPopup(
                        AppContainer.instance
                            .getRatingProvider().currentStatus, false
                    )
                }
            }
        }
    }
}
