package app.reader.shared.lib.documents

import app.reader.shared.lib.core.events.DownloadEvent
import com.evsanor.pressreader.android.documents.DocumentReaderActivity

/** Runs on the main thread when the pages or the PDF arrived ([event]): updates the progress bar, draws the page anew and
 * sets the item in the page strip again, which draws its thumbnails from a PDF that has arrived. */
class DownloadStateTask(private val activity: DocumentReaderActivity, private val event: DownloadEvent) : Runnable {

    override fun run() {
        if (activity.isFinishing || event.item !== activity.item) return
        activity.updateDownloadProgress()
        DocumentReaderActivity.restoreRenderState(activity)
        activity.pageSliderCompact?.setItem(activity.item)
    }
}
