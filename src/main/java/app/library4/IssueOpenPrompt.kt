/*
 * Decides what a tap on an issue cell does. A fully downloaded issue opens at once, and an offline
 * tap on anything else shows a notice. Otherwise an auto-download prompt may appear first, limited
 * by preference counters that reset after a configured number of days. openItem then sends the tap
 * to the article reader, a document viewer or a new news-feed order, depending on the flags and
 * the publication type. checkAndDownload wraps a subscription change in DownloadCallback: a
 * failure offers retry or cancel, and the given callback runs after success or after cancel.
 */
package app.library4

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.di5.AppContainer
import app.library.LibraryItem
import app.navigation2.Navigator2
import app.reader2.IssueLoader
import app.reader2.NewspaperOpener
import app.subscriptions.SubscriptionManager
import app.ui.callbacks.TimeoutActivity
import app.ui2.NetworkUtils
import app.ui2.ServiceInfo
import catalog4.DocumentState
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import java.text.SimpleDateFormat
import java.util.Locale

open class IssueOpenPrompt(
    newspaper: ServiceInfo,
    subscription: io.reactivex.disposables.CompositeDisposable,
    baseUrl: String,
    position: Int,
    total: Int,
    @JvmField val openInArticle: Boolean,
    @JvmField val autoDownloadPrompt: Boolean,
    @JvmField val showServiceName: Boolean,
    mode: NewspaperFilter.FilterMode
) : ConfirmFlag(newspaper, subscription, baseUrl, position, total, mode) {

    companion object {
        const val DEFAULT_MODE = 0
    }

    /** A tap on the cell opens the issue. */
    override fun onClick(view: View) = openIssue(view.context, view, false)

    /**
     * Dialogs use the themed safeContext, while opening the issue uses the original context.
     */
    open fun openIssue(context: Context, view: View, isSmall: Boolean) {
        val safeContext = theme.ThemedContext(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
        val item: LibraryItem? = AppContainer.getInstance().getUserProvider().findByIdAndDate(newspaper.cid, newspaper.issueDate)
        // A null item compares as not true, so an issue missing from the library falls through to
        // the network check.
        if (item?.isComplete == true) {
            openItem(context, isSmall)
        } else if (!NetworkUtils.isConnected()) {
            val builder = AlertDialog.Builder(safeContext)
            builder.setTitle(R.string.error_no_internet_connection)
            builder.setMessage(R.string.offline_item_click_promt)
            builder.setPositiveButton(R.string.btn_ok) { dialog, _ -> dialog.dismiss() }
            builder.show()
        } else {
            val service: Service? = androidx.car.app.model.AppHelpers.a()
            // The prompt is skipped when prompting is off, when no service is returned, or when a
            // subscription for this cid already exists.
            if (!this.autoDownloadPrompt || service == null || SubscriptionManager.findSubscription(service, newspaper.cid) != null) {
                openItem(context, isSmall)
            } else {
                val settings = AppContainer.getInstance().userSettings
                val statePrefs = settings.statePrefs
                // Once this preference is true, the prompt never appears again and the issue opens
                // directly.
                if (statePrefs.getBoolean("autodownload_prompt_dont_show", false)) {
                    openItem(context, isSmall)
                } else {
                    val oemBuildParams = settings.config.oemBuildParams
                    val showCount = oemBuildParams.autodownloadPromptCount
                    val daysDelay = oemBuildParams.autodownloadPromptDaysDelay
                    val now = System.currentTimeMillis()
                    // The default of 0 means the first check always clears the counter.
                    val lastShownDate = statePrefs.getLong("autodownload_prompt_shown_date", 0L)
                    // The shown counter starts over once the configured number of days has passed
                    if (now >= daysDelay * 86400000L + lastShownDate) {
                        // For example, with a 7-day delay the counter clears once 604,800,000 ms
                        // have passed since the last showing.
                        statePrefs.edit().putInt("autodownload_prompt_shown_times", 0).apply()
                    }
                    val times = statePrefs.getInt("autodownload_prompt_shown_times", 0)
                    // After showCount showings inside one window, taps open the issue without
                    // asking.
                    if (times >= showCount) {
                        openItem(context, isSmall)
                    } else {
                        // The counter and the date are stored before the dialog is built, so the
                        // re-read below sees the new count.
                        statePrefs.edit().putInt("autodownload_prompt_shown_times", times + 1).apply()
                        statePrefs.edit().putLong("autodownload_prompt_shown_date", now).apply()
                        val hasSupplements = newspaper.hasSupplements()
                        val settings = AppContainer.getInstance().userSettings
                        val showCount = settings.config.oemBuildParams.autodownloadPromptCount
                        val shownTimes = settings.statePrefs.getInt("autodownload_prompt_shown_times", 0)
                        // For example, with showCount 3, the third showing reads back 3, so it is
                        // the last attempt.
                        val isLastAttempt = shownTimes >= showCount
                        val builder = AlertDialog.Builder(safeContext)
                        builder.setTitle(R.string.auto_download_new_issues_question)
                        builder.setMessage(R.string.new_issues_will_be_automatically_downloaded)
                        // With supplements there are two choices, the main title with supplements
                        // or the main title only; without them there is a single auto-download
                        // button.
                        if (hasSupplements) {
                            builder.setNegativeButton(
                                R.string.main_title_and_supplements,
                                AutoDownloadConfirmListener(this, safeContext, service, context, isSmall)
                            )
                            builder.setPositiveButton(
                                R.string.main_title_only,
                                AutoDownloadNoListener(this, safeContext, service, context, isSmall)
                            )
                        } else {
                            builder.setPositiveButton(
                                R.string.auto_download,
                                AutoDownloadCancelListener(this, safeContext, service, context, isSmall)
                            )
                        }
                        // The last allowed showing offers a permanent opt-out instead of "maybe
                        // later".
                        if (isLastAttempt) {
                            val listener = AutoDownloadDontShowListener(this, context, isSmall)
                            builder.setNeutralButton(R.string.dont_show_this_again, listener)
                        } else {
                            val listener = DownloadDismissListener(this, context, isSmall)
                            builder.setNeutralButton(R.string.maybe_later, listener)
                        }
                        builder.show()
                    }
                }
            }
        }
    }

    /**
     * Article mode applies only to small cells. Document publications open a document viewer, and
     * everything else starts a news-feed order.
     */
    fun openItem(context: Context, isSmall: Boolean) {
        if (openInArticle && isSmall) {
            Navigator2.HostLookup.findHost(context)?.let { host ->
                val info = NewspaperInfo()
                info.title = newspaper.cid
                info.date = newspaper.issueDate
                NewspaperOpener.openIssue(
                    host as TimeoutActivity,
                    IssueLoader.Options(info).apply {
                        // Forces a fresh load and shows progress while the issue opens in the
                        // reader.
                        forceRefresh = true
                        showProgress = true
                    },
                    null,
                    null
                )
            }
        } else if ((newspaper as Newspaper).type == com.evsanor.pressreader.android.core.catalog.Publication2.PublicationType.Document) {
            var document = (newspaper as Newspaper).sourceDocument
            // Without a source document, one is built from the cid and title, with an empty title
            // when none is known.
            if (document == null) {
                val cid = newspaper.cid
                val title = newspaper.title
                document = DocumentState.Document2(
                    cid,
                    title ?: "",
                    null,
                    if ((newspaper as Newspaper).hasArchive) "RTL" else "LTR",
                    null,
                    null,
                    null
                )
            }
            NewspaperOpener.openDocument(context as TimeoutActivity, document)
        } else {
            Navigator2.HostLookup.findRouter(context)?.let { router ->
                val serviceName = if (showServiceName) newspaper.serviceName else null
                AppContainer.getInstance().newsFeedService.startNewOrder(
                    router,
                    newspaper.cid,
                    serviceName,
                    newspaper.issueDate?.let {
                        // The date is formatted as eight digits, year, month then day, with
                        // Locale.US so the digits stay ASCII on any device; a null issue date
                        // passes null.
                        SimpleDateFormat("yyyyMMdd", Locale.US).format(it)
                    },
                    -1
                )
            }
        }
    }

    /**
     * Reports the outcome of a subscription change back to the caller through callback.
     */
    class DownloadCallback(
        private val context: Context,
        private val service: Service,
        private val callback: () -> Unit,
        private val prompt: IssueOpenPrompt,
        private val isSmall: Boolean
    ) : SubscriptionManager.ManageSubscriptionCallback {
        /**
         * Shows the failure message in a network-error dialog with retry and cancel.
         */
        override fun onFailure(message: String?) {
            val textParam = message
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.error_network_error)
            builder.setMessage(textParam)
            builder.setPositiveButton(
                R.string.btn_retry,
                DownloadConfirmListener(context, service, callback, prompt, isSmall)
            )
            // Cancelling still runs the callback, so the caller continues as it does after
            // success.
            builder.setNegativeButton(R.string.btn_cancel) { _, _ -> callback() }
            builder.show()
        }

        override fun onSuccess() {
            callback.invoke()
        }
    }

    /**
     * Requests a subscription change for this cid through SubscriptionManager, with
     * DownloadCallback handling the result.
     */
    fun checkAndDownload(context: Context, service: Service, isSmall: Boolean, callback: () -> Unit) {
        SubscriptionManager.manageSubscription(
            service,
            newspaper.cid,
            DownloadCallback(context, service, callback, this, isSmall),
            false,
            true,
            isSmall
        )
    }
}
