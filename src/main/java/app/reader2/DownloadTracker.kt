package app.reader2

import app.bus.EventBus
import app.events.IssueSnapshot
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import librarygroup.LibraryCallback

/**
 * Tells the screens that show a library copy's download (the order screen registers its
 * LibraryCallback while the copy downloads) when that copy's download state changes: every status
 * snapshot the library posts for an issue reaches the callbacks whose group item is that issue.
 */
class DownloadTracker {

    val listeners = Listeners()

    private val subscription: Disposable = EventBus.listen(IssueSnapshot::class.java)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { snapshot -> listeners.notifyChanged(snapshot) }

    /** Stops listening to the library's snapshots (the screen that owns the tracker is gone). */
    fun release() {
        subscription.dispose()
    }

    class Listeners {
        /** Keyed by the callback's hashCode, so a callback registered twice is kept once. */
        val entries: MutableMap<Int, Entry> = LinkedHashMap()

        fun notifyChanged(snapshot: IssueSnapshot) {
            entries.values.toList().forEach { entry ->
                if (entry.callback.myLibraryGroupItem?.item == snapshot.issue) {
                    entry.callback.onDownloadChanged()
                }
            }
        }

        class Entry(val callback: LibraryCallback)
    }
}
