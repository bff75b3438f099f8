package app.reader.shared.lib.core.events

import app.bus.EventBus
import app.events.IssueSnapshot
import app.library.LibraryItem
import io.reactivex.Flowable

/**
 * A download step of a library item: [state] is the download state flag of the step (4 and 2048:
 * done, 8: the layout arrived, 16 and 128: the pages or the PDF arrived).
 */
class DownloadEvent(@JvmField val item: LibraryItem, @JvmField val state: Int) {

    companion object {
        /** The download events posted from now on: the library's snapshots, whose position is the step's flag. */
        @JvmStatic
        fun observe(): Flowable<DownloadEvent> = EventBus.listen(IssueSnapshot::class.java).map { DownloadEvent(it.issue, it.position) }
    }
}
