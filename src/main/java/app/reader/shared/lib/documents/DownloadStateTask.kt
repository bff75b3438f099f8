package app.reader.shared.lib.documents

import app.reader.shared.lib.core.events.DownloadEvent
import com.evsanor.pressreader.android.documents.DocumentReaderActivity

/** Runs on the main thread for a download progress or failure [event]: updates the progress bar. */
class DownloadStateTask(private val activity: DocumentReaderActivity, private val event: DownloadEvent) : Runnable {

    override fun run() {
        if (activity.isFinishing || event.item !== activity.item) return
        activity.updateDownloadProgress()
    }
}
