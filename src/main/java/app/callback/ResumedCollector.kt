/*
 * Collects `NewspaperViewEffect`s from a flow and carries each one out on an `OrderFragment`.
 * Effects include confirmation and error dialogs, a reusable progress dialog, download starts and
 * issue thumbnail loading. Collection runs inside `repeatOnLifecycle(RESUMED)`: it is cancelled
 * when the owner drops below resumed and started again from scratch on the next resume. The
 * fragment's `progressDialog`, `autoLoad` and `position` fields act as state shared across
 * effects, and the handlers read and write them. `collect` must be called from a coroutine.
 */
package app.callback

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.imageloader.ImageLoaderManager
import app.imageloader.ImageSizes
import app.imageloader.IssueThumbnailParams
import app.imageloader.OrderThumbnailTask
import app.layout2.OrderBinding
import app.text.util.DeviceInfo
import app.ui2.MutableRef
import com.bumptech.glide.RequestBuilder
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.ui.NewspaperViewEffect
import com.evsanor.pressreader.android.ui.OrderFragment
import app.callback.OrderThumbnailTarget as ThumbnailLoadListener
import com.evsanor.pressreader.android.view.LogoLoaderLayout
import com.evsanor.pressreader.android.view.OrderImageView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.Flow

internal class ResumedCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<NewspaperViewEffect>,
    private val fragment: OrderFragment,
) {
    /**
     * The call suspends until the lifecycle is destroyed, because `repeatOnLifecycle` only returns
     * then.
     */
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect { event: NewspaperViewEffect ->
                val fragment = fragment
                when (event) {
                    is NewspaperViewEffect.TrackNewspaperOrder -> {
                        // If `billingController` is null, this effect is silently dropped.
                        fragment.billingController?.onNewspaperFavorited(
                            fragment.requireActivity(),
                            event.selectedNewspaper,
                        )
                    }

                    is NewspaperViewEffect.AskForPurchase -> {
                        val issueDate = event.date
                        // The pattern comes from resources and uses the default locale, so the
                        // date text varies by device language.
                        val dateFormat = SimpleDateFormat(
                            fragment.requireContext().getString(R.string.date_format_1),
                            Locale.getDefault(),
                        )
                        val builder = AlertDialog.Builder(fragment.requireActivity())
                        builder.setTitle(fragment.getString(R.string.issue_purchase_confirmation_title))
                        // The message is the formatted issue date and the price joined by " - ".
                        builder.setMessage(dateFormat.format(issueDate) + " - " + event.price)
                        builder.setPositiveButton(
                            fragment.requireActivity().getString(R.string.btn_yes),
                            DialogActionListener(
                                0,
                                fragment,
                            ),
                        )
                        // The "no" button gets a `DismissClickListener`; only the positive button
                        // carries the fragment.
                        builder.setNegativeButton(
                            fragment.requireActivity().getString(R.string.btn_no),
                            DismissClickListener(),
                        )
                        builder.show()
                    }

                    is NewspaperViewEffect.Close -> {
                        fragment.setResultAndFinish(0, null)
                    }

                    NewspaperViewEffect.HideProgress -> {
                        fragment.updateMastheadWidth()
                    }

                    NewspaperViewEffect.RestartOrder -> {
                        val fragment = fragment
                        // The progress dialog is created lazily once and kept on the fragment.
                        // Later `RestartOrder` effects reuse it, and `ShowNothing` only dismisses
                        // it without clearing the reference.
                        if (fragment.progressDialog == null) {
                            val userNotification = app.ui2.AlertNotificationsKt
                            val requireActivity = fragment.requireActivity()
                            val string = fragment.getString(R.string.dlg_processing)
                            val progressDialog = userNotification.createProgressDialog(
                                requireActivity,
                                string,
                                true,
                                null,
                            )
                            // Tapping outside cannot cancel it. Any cancel that does happen is
                            // routed to `CancelListener` for the fragment.
                            progressDialog.setCanceledOnTouchOutside(false)
                            fragment.progressDialog = progressDialog
                            progressDialog.setOnCancelListener(CancelListener(fragment))
                        }
                        val dialog = fragment.progressDialog
                        if (dialog != null) {
                            // The `isShowing` check keeps repeated `RestartOrder` effects from
                            // calling `show` on a visible dialog.
                            if (!dialog.isShowing) {
                                fragment.progressDialog?.show()
                            }
                        }
                    }

                    NewspaperViewEffect.ShowDismiss -> {
                        val orderBinding = fragment.binding as OrderBinding
                        val fragment = fragment
                        // `autoLoad` makes this one-shot: the first `ShowDismiss` clears the
                        // margins and resets the flag, and later ones do nothing.
                        if (fragment.autoLoad) {
                            fragment.autoLoad = false
                            val thumbnail: OrderImageView = orderBinding.thumbnail
                            val params = thumbnail.layoutParams as ViewGroup.MarginLayoutParams
                            // The old margin is read before zeroing, so a relayout is requested
                            // only if the thumbnail's margin actually changed. The container's
                            // margin is zeroed regardless.
                            val topMargin = params.topMargin
                            (thumbnail.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
                            (orderBinding.thumbnailContainer.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                                0
                            if (topMargin != 0) {
                                thumbnail.requestLayout()
                            }
                        }
                    }

                    is NewspaperViewEffect.OpenPayment -> {
                        val fragment = fragment
                        // Only the all-options path notifies `billingController` (if present)
                        // before starting the download; the two paths pass different arguments to
                        // `startDownload`.
                        if (event.isAllOptions) {
                            fragment.billingController?.onMenuOpened()
                            fragment.startDownload(2, false, false)
                        } else {
                            fragment.startDownload(0, true, false)
                        }
                    }

                    is NewspaperViewEffect.IssueSelected -> {
                        val newspaperToLoad: Newspaper? = event.newspaper
                        val dateToLoad: IssueDateInfo? = event.date
                        val fragment = fragment
                        // Tablets load the thumbnail through `ImageLoaderManager`. Other layouts
                        // first size `previewView`, then load through a Glide request into
                        // `ThumbnailLoadListener`. Both paths need a non-null newspaper and date,
                        // otherwise nothing happens.
                        if (fragment.isTablet) {
                            val orderBinding: OrderBinding = fragment.binding as OrderBinding
                            if (newspaperToLoad != null && dateToLoad != null) {
                                // The clone, not the event's newspaper, receives the selected
                                // date's versions and issue date.
                                val paper2 = (newspaperToLoad.clone() as Newspaper).apply {
                                    expungeVersion = dateToLoad.expungeVersion
                                    issueVersion = dateToLoad.issueVersion
                                    issueDate = dateToLoad.issueDate
                                }
                                val params = IssueThumbnailParams(paper2)
                                val thumbnail: OrderImageView = orderBinding.thumbnail
                                val widthVal = thumbnail.width
                                // Width is 0 before layout, so the item height from the display
                                // metrics is used as the fallback size.
                                params.size =
                                    if (widthVal > 0) {
                                        ImageSizes.snapHeight(widthVal)
                                    } else {
                                        ImageSizes.snapHeight(fragment.displayMetrics.value.itemHeight)
                                    }
                                params.scaleMode = ImageLoaderManager.ScaleMode.None
                                params.isCropped = false
                                val thumbnail2: OrderImageView = (fragment.binding as OrderBinding).thumbnail
                                if (thumbnail2.isPlaceholderShown()) {
                                    val downloadStatus = paper2.downloadStatus
                                    // The placeholder height scales with download progress. With
                                    // `downloadStatus` 5, size 400 and `pageTotal` 20, it gets
                                    // 5*400/20 = 100, giving `setEmptyImage(400, 100)`. With no
                                    // progress or no page count, it falls back to 200 by 200.
                                    if (downloadStatus > 0) {
                                        val pageTotal = paper2.pageTotal
                                        if (pageTotal > 0) {
                                            val size = params.size
                                            val round = (downloadStatus * size * 1.0f / pageTotal).toInt()
                                            thumbnail2.setEmptyImage(size, round)
                                        } else {
                                            thumbnail2.setEmptyImage(
                                                200,
                                                200
                                            )
                                        }
                                    } else {
                                        thumbnail2.setEmptyImage(200, 200)
                                    }
                                }
                                // The logo loader is nullable in the binding, so the logo updates
                                // are skipped when it is absent.
                                val logoLoader: LogoLoaderLayout? = orderBinding.logoLoader
                                if (logoLoader != null) {
                                    logoLoader.setLogoProgressVisibility(0)
                                    logoLoader.setLogoVisibility(
                                        if (thumbnail.isPlaceholderShown()) {
                                            0
                                        } else {
                                            4
                                        }
                                    )
                                }
                                // The task gets the original `thumbnail` view and the params built
                                // from the clone.
                                ImageLoaderManager.getInstance()
                                    .submit(
                                        OrderThumbnailTask(
                                            thumbnail,
                                            params
                                        )
                                    )
                            }
                        } else {
                            val orderBinding2: OrderBinding = fragment.binding as OrderBinding
                            if (newspaperToLoad != null && dateToLoad != null) {
                                val previewView: View? = orderBinding2.previewView
                                if (previewView != null) {
                                    val fragment2 = fragment
                                    // `position` doubles as a guard: it is 0 until the width below
                                    // is stored in it, so the preview is resized at most once
                                    // while it stays nonzero.
                                    if (fragment2.position == 0 &&
                                        newspaperToLoad.pageTotal > 0 &&
                                        previewView.height > 0
                                    ) {
                                        // Preview width follows the page aspect, at least the minimum width
                                        // and at most 80% of the screen width.
                                        val heightVal = previewView.height
                                        val displayValue =
                                            fragment2.displayMetrics.value
                                        // Example: screen width 1000 and height 500 give a cap of
                                        // 1.6. If 200dp is 400px, the floor is 0.8. With
                                        // `pageTotal` 30 and `downloadStatus` 20 the ratio is 1.5,
                                        // which passes both checks, so the width becomes 750. A
                                        // `downloadStatus` of 0 yields Infinity, which is clamped
                                        // to the cap.
                                        val ratio = (displayValue.screenWidth * 0.8f * 1.0f / heightVal)
                                        var pageRatio = (
                                                (DeviceInfo.dpToPx(200) * 1.0f) / heightVal
                                                )
                                        val downloadRatio: Float =
                                            (newspaperToLoad.pageTotal * 1.0f) /
                                                newspaperToLoad.downloadStatus
                                        // Written as a negated comparison, so any ratio not below
                                        // the minimum replaces it.
                                        if (!(downloadRatio < pageRatio)) {
                                            pageRatio = downloadRatio
                                        }
                                        if (pageRatio > ratio) {
                                            pageRatio = ratio
                                        }
                                        // The width is stored in `position` before being applied,
                                        // which also disables this block on later effects.
                                        fragment2.position = (previewView.height * pageRatio).toInt()
                                        previewView.layoutParams.width = fragment2.position
                                        previewView.requestLayout()
                                    }
                                    val paper2 = (newspaperToLoad.clone() as Newspaper).apply {
                                        expungeVersion = dateToLoad.expungeVersion
                                        issueVersion = dateToLoad.issueVersion
                                        issueDate = dateToLoad.issueDate
                                    }
                                    val params = IssueThumbnailParams(paper2)
                                    val widthVal = previewView.width
                                    params.size =
                                        if (widthVal > 0) {
                                            // Before layout, the width falls back to the full
                                            // screen width, unlike the tablet path, which uses
                                            // item height.
                                            ImageSizes.snapHeight(widthVal)
                                        } else {
                                            ImageSizes.snapHeight(fragment2.displayMetrics.value.screenWidth)
                                        }
                                    params.scaleMode = ImageLoaderManager.ScaleMode.None
                                    params.isCropped = false
                                    // `loadThumbnail` returns a Glide `RequestBuilder<Bitmap>`.
                                    // `into` starts the load and delivers the bitmap to the
                                    // listener, which also holds the newspaper and binding.
                                    val requestBuilder: RequestBuilder<Bitmap> =
                                        params.loadThumbnail(orderBinding2.thumbnail)
                                    requestBuilder.into(
                                        ThumbnailLoadListener(
                                            newspaperToLoad,
                                            fragment2,
                                            orderBinding2
                                        )
                                    )
                                }
                            }
                        }
                    }
                    is NewspaperViewEffect.DownloadIssue -> {
                        // Same first two arguments as the all-options payment path, but the
                        // event's `forceDownload` flag is passed through.
                        fragment.startDownload(2, false, event.forceDownload)
                    }

                    NewspaperViewEffect.ShowNothing -> {
                        // Dismisses without clearing `progressDialog`, so a later `RestartOrder`
                        // can show the same dialog again.
                        fragment.progressDialog?.dismiss()
                    }

                    NewspaperViewEffect.ShowOrderComplete -> {
                        fragment.progressDialog?.dismiss()
                        // The same `MutableRef`, starting at false, is given to both button
                        // listeners, so they share one flag.
                        val noRetry = MutableRef(false)
                        val builder = AlertDialog.Builder(fragment.requireActivity())
                        // These overloads take resource ids directly, unlike the other dialogs,
                        // which resolve strings first.
                        builder.setTitle(R.string.error_dialog_title)
                        builder.setMessage(R.string.error_contacting_server)
                        builder.setPositiveButton(
                            R.string.btn_retry,
                            ConfirmOnceListener(noRetry, fragment),
                        )
                        builder.setNegativeButton(
                            R.string.btn_cancel,
                            DismissOnceListener(noRetry, fragment),
                        )
                        builder.show()
                    }

                    is NewspaperViewEffect.ShowErrorDialog -> {
                        val userNotification = app.ui2.AlertNotificationsKt
                        val requireActivity = fragment.requireActivity()
                        val string = fragment.getString(R.string.error_dialog_title)
                        val message = event.message
                        userNotification.createDefaultAlertDialog(
                            requireActivity,
                            string,
                            message
                        ).show()
                    }

                    is NewspaperViewEffect.ShowMessageDialog -> {
                        // The message dialog is given an empty title string.
                        app.ui2.AlertNotificationsKt.createDefaultAlertDialog(
                            fragment.requireActivity(),
                            "",
                            event.message,
                        ).show()
                    }

                    NewspaperViewEffect.ShowProgress -> {
                        // Nothing happens if `downloadProgress` is null.
                        fragment.downloadProgress?.show()
                    }

                    is NewspaperViewEffect.StartListenState -> {
                        // The `!!` throws `NullPointerException` if the event carries no
                        // newspaper.
                        fragment.downloadIssue(event.selectedNewspaper!!, event.date, event.service)
                    }
                    else -> {}
                }
            }
        }
    }
}
