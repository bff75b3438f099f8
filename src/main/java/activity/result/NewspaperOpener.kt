package activity.result

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import app.di5.AppContainer
import java.util.Date
import app.reader2.IssueLoader
import app.reader2.OpenNewspaperOnOrderCallback

/**
 * Holder for the pending [ActivityResultObserver.ActionRequest].
 *
 * Helper class is designed to provide main methods for launching newspapers to external objects
 *
 * @param activity Activity to obtain issue from
 * @param action Action to be processed on success
 * @param resultHandler Intent handler which is passed to the pending request
 */
class NewspaperOpener(activity: FragmentActivity, action: () -> Unit, resultHandler: (Intent) -> Unit) {

    /**
     * Request created together with the lifecycle owner, cleared when it is destroyed.
     */
    var pendingRequest: ActivityResultObserver.ActionRequest? = null

    /**
     * Registering here ties [pendingRequest] to the activity lifecycle; until the observer sets
     * it, [openNewspaper] does nothing.
     */
    init {
        activity.lifecycle.addObserver(ActivityResultObserver(this, activity, action, resultHandler))
    }

    /**
     * Opens the issue of [cid] at [date], either from its local copy or by loading it.
     */
    fun openNewspaper(mode: Int, selectedService: Service?, cid: String, date: Date?, openReader: Boolean){
        // Without a pending request the call is dropped.
        val request = pendingRequest ?: return
        val activity = request.host
        val issue = date?.let { AppContainer.getInstance().getUserProvider().findByIdAndDate(cid, it) }

        when {
            // Mode 2 opens the stored copy directly only when it was modified and is neither
            // removed, pending nor complete. Otherwise a non-null date takes the next branch, and
            // a null date does nothing.
            mode == 2 && issue != null && issue.modifiedTime != 0L
                    && !issue.isRemoved && !issue.isPending && !issue.isComplete -> {
                request.openItem(issue)
            }
            date != null -> {
                val info = NewspaperInfo().apply {
                    title = cid
                    this.date = date
                    subtitle = selectedService?.name
                }
                val options = IssueLoader.Options(info).apply {
                    this.openReader = openReader
                    // Progress shows whenever the reader opens (the loader waits for the download
                    // only then, and opens it once ready); mode 0 forces a refresh, and downloads
                    // stay disabled here.
                    showProgress = openReader
                    forceRefresh = mode == 0
                    allowDownload = false
                }
                val localIssue = AppContainer.getInstance().getUserProvider().findByIdAndDate(info.title, info.date)
                // A usable local copy skips loading; when openReader is false it is found but
                // nothing is launched.
                if (localIssue != null && !localIssue.isRemoved && !localIssue.isPending) {
                    if (options.openReader) {
                        val logger = logging.Logger.Forest
                        logger.tag("OpenNewspaperHelper")
                        logger.d("Options: %s", options.toString())
                        app.reader2.NewspaperOpener.openWithConfirmation(activity, info, localIssue, null, null, options.pageIndex, options.autoOpen)
                    }
                } else {
                    // Otherwise a loader is set up from the same options, with the service looked
                    // up by the subtitle and OpenNewspaperOnOrderCallback as its pending load.
                    AppContainer.getInstance().createIssueLoader(activity).apply {
                        paperName = info.title
                        applyOptions(options)
                        issueDate = info.date
                        service = AppContainer.getInstance().coreServiceManager.findServiceByName(info.subtitle)
                        pendingLoad = OpenNewspaperOnOrderCallback(info, options, activity)
                    }.load()
                }
            }
        }
    }
}
