package app.library

/**
 * The byte counts a section's transfer reports (MyLibraryItemDownloader.DownloadTask.run): the
 * section keeps them for downloadProgress, and the item's progress listener hears the new percent.
 */
class TaskProgressListener(@JvmField val task: MyLibraryItemDownloader.DownloadTask) :
    app.download4.DownloadTask.ProgressListener {

    override fun onProgress(loaded: Long, total: Long) {
        task.downloadedBytes = loaded
        task.totalBytes = total
        val downloader = task.downloader
        val percent = downloader.downloadProgress
        downloader.item.progress.set(percent)
        downloader.item.progressListener?.onProgress(percent)
    }
}
