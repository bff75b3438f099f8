package app.reader.shared.lib.mylibrary

import android.app.Activity
import app.bus.EventBus
import app.events.IssueSnapshot
import app.library.MyLibraryCatalog
import app.reader.shared.lib.listeners.MyLibraryGroupListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import logging.Logger

/**
 * Follows a library group while [start]ed: download snapshots of its items and library changes
 * reach the listener on the main thread, until [stop].
 */
class MyLibraryGroupTracker(private val activity: Activity) {

    private val subscriptions = CompositeDisposable()

    fun start(group: MyLibraryGroupItem, listener: MyLibraryGroupListener) {
        subscriptions.clear()
        listener.setMylibraryGroup(group)
        subscriptions.add(EventBus.listen(IssueSnapshot::class.java)
            .filter { it.issue in group }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (!activity.isFinishing) listener.onGroupUpdated() }, { Logger.error(it) }))
        subscriptions.add(EventBus.listen(MyLibraryCatalog.LibraryChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (!activity.isFinishing) listener.onGroupUpdated() }, { Logger.error(it) }))
    }

    fun stop() {
        subscriptions.clear()
    }
}
