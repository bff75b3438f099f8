package app.reader.shared.lib.documents

import com.evsanor.pressreader.android.documents.DocumentReaderActivity

/** Runs on the main thread when the document's download finished: updates the bar and reloads the pages. */
class DownloadCompletedTask(private val activity: DocumentReaderActivity) : Runnable {

    override fun run() {
        if (activity.isFinishing) return
        activity.updateDownloadProgress()
        activity.loadPages(true)
    }
}
