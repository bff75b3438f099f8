/*
 * Tracks the download status of one issue, document or book and publishes it through a
 * BehaviorSubject that starts out holding the current state. Each update looks up the library item
 * that matches the issue, then classifies it in stateOf. Updates are triggered by IssueSnapshot
 * and library-changed events from the app event bus. The supplied CompositeDisposable owns those
 * subscriptions, so disposing it stops the updates. stateOf also writes downloadProgress, which
 * downloadStates reads when it maps states for a progress view. Events.onDownload starts the
 * download of whatever item the latest state holds.
 */
package app.library4

import android.app.Activity
import android.view.View
import app.books2.BookItem
import app.bus.EventBus
import app.catalog4.CatalogRepository
import app.di5.AppContainer
import app.download3.LibraryDocument
import app.events.IssueSnapshot
import app.library.LibraryItem
import app.library.MyLibraryCatalog
import app.ui2.IssueInfo
import app.ui2.ServiceInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import library.LibraryBookItem

class IssueDownloadState(
    @JvmField val issue: IssueInfo,
    subscription: io.reactivex.disposables.CompositeDisposable,
    @JvmField val checkTokenById: CatalogRepository?,
    @JvmField val callback: ((Activity, View, State) -> Unit)?
) {
    /**
     * One classified snapshot. item is null when the issue has no library entry, and isSample is
     * forced to false for missing or failed items.
     */
    data class State(
        @JvmField val item: LibraryItem?,
        @JvmField val status: NewspaperDownloadProgress.Status,
        @JvmField val isSample: Boolean
    )

    /**
     * Declared before state so this zero initializer runs first. Otherwise the percent that
     * stateOf writes while computing the initial state would be reset to 0.
     */
    @JvmField
    var downloadProgress = 0

    /**
     * createDefault means subscribers get a state at once, computed during construction from issue
     * and checkTokenById.
     */
    @JvmField
    val state: io.reactivex.subjects.BehaviorSubject<State> = io.reactivex.subjects.BehaviorSubject.createDefault(currentState())

    /** The same states, under the name the book screens read. */
    val states: io.reactivex.subjects.BehaviorSubject<State> get() = state

    /** The same states as a progress view draws them (the percentage of a download as 0..1). */
    val downloadStates: io.reactivex.Observable<IDownloadState>
        get() = state.map { s ->
            when (s.status) {
                // The percent comes from the last Downloading classification, e.g. 40 becomes
                // 0.4f.
                NewspaperDownloadProgress.Status.Downloading -> IDownloadState.Downloading(downloadProgress / 100f)
                NewspaperDownloadProgress.Status.Ready -> IDownloadState.Downloaded
                NewspaperDownloadProgress.Status.Error -> IDownloadState.Error
                else -> IDownloadState.Idle
            }
        }

    /** What a tap on the issue's download control does. */
    val events = Events()

    inner class Events {
        /** Starts (or restarts) the download of the issue's library item; an issue not in the library has none. */
        fun onDownload() {
            // Does nothing when there is no state or the issue has no library item.
            state.value?.item?.startDownload()
        }
    }

    /** The tracked issue, document or book, under the name the snapshot filter reads. */
    val newspaper: IssueInfo get() = issue

    init {
        val bus = EventBus.instance
        // Each snapshot recomputes the state from the library rather than from the event's
        // contents.
        subscription.add(
            io.reactivex.internal.operators.flowable.FlowableMap(bus.listen(IssueSnapshot::class.java), { _: IssueSnapshot -> currentState() })
                .subscribe { newState: State -> state.onNext(newState) }
        )
        subscription.add(
            io.reactivex.internal.operators.flowable.FlowableMap(bus.listen(IssueSnapshot::class.java), { _: IssueSnapshot -> currentState() })
                .subscribe { newState: State -> state.onNext(newState) }
        )
        // Re-reads the item when the library changes, so adding or removing it changes the
        // published state.
        subscription.add(
            bus.listen(MyLibraryCatalog.LibraryChangedEvent::class.java).subscribe {
                state.onNext(currentState())
            }
        )
    }

    /**
     * Checks run in a fixed order and the first match wins. For example, an item that has an error
     * and is also complete reports Error, not Ready.
     */
    fun stateOf(item: LibraryItem?): State {
        if (null == item) {
            return State(item, NewspaperDownloadProgress.Status.Stopped, false)
        }

        if (item.hasError) {
            return State(item, NewspaperDownloadProgress.Status.Error, false)
        }

        if (item.isComplete) {
            return State(item, NewspaperDownloadProgress.Status.Ready, item.isSample)
        }

        if (item.stopped) {
            return State(item, NewspaperDownloadProgress.Status.Stopped, item.isSample)
        }

        if (item.isDownloading) {
            // Only Downloading states refresh the percent; in other statuses it keeps its last
            // value.
            downloadProgress = item.progressPercent
            return State(item, NewspaperDownloadProgress.Status.Downloading, item.isSample)
        }

        // The local copy lets the null check smart-cast for the isSubscribed call.
        val checkTokenById: CatalogRepository? = checkTokenById

        // && binds tighter than ||, so the subscription check applies only to LibraryBookItem.
        // Flagged or readable items count as Cloud regardless of type.
        if (item.isArticleFlagSet || item.isReadable || item is LibraryBookItem && null != checkTokenById && checkTokenById.isSubscribed(item)) {
            return State(item, NewspaperDownloadProgress.Status.Cloud, item.isSample)
        }

        // An item that fits no earlier case is treated as not downloaded.
        return State(item, NewspaperDownloadProgress.Status.Stopped, item.isSample)
    }

    /**
     * Picks the lookup key by the runtime type of issue, and the first matching branch wins. Any
     * missing entry ends up as a Stopped state with a null item.
     */
    fun currentState(): State {
        val info: IssueInfo = issue
        if (info is LibraryDocument) {
            // Library documents look themselves up by their own issue code.
            return stateOf(AppContainer.getInstance().getUserProvider().findById(info.getIssueCode()))
        }

        if (info is Newspaper && info.type == com.evsanor.pressreader.android.core.catalog.Publication2.PublicationType.Document) {
            // Catalog documents are keyed as "doc_id_" followed by their cid.
            return stateOf(AppContainer.getInstance().getUserProvider().findById(if (info.type == com.evsanor.pressreader.android.core.catalog.Publication2.PublicationType.Document) "doc_id_" + info.cid else null))
        }

        if (info is LibraryBookItem) {
            return stateOf(AppContainer.getInstance().getUserProvider().findById(info.getIssueCode()))
        }

        if (info is BookItem) {
            // Catalog books are keyed as "book_id_" followed by their cid.
            return stateOf(AppContainer.getInstance().getUserProvider().findById("book_id_" + info.cid))
        }

        // Regular issues are matched by cid together with issue date, so each dated issue has its
        // own entry.
        return stateOf(AppContainer.getInstance().getUserProvider().findByIdAndDate(info.cid, info.issueDate))
    }
}
