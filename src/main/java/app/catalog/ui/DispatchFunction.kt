/*
 * Packs several unrelated callbacks into one function object: kind picks the branch, target
 * carries the captured value, and input is the argument the caller passes. Kind 9 looks up a
 * favorite by cid on a database connection. Kind 11 resets bundle sync state when its service is
 * removed. Kind 12 forwards latest issues to a view model. Any other kind toggles a bookmark and
 * closes the popup.
 */
package app.catalog.ui

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.bookreader.adapters.BookContentAdapter
import app.events.ServiceRemovedEvent
import app.favorites.Favorite
import app.palette.BookLink
import app.ui2.Resource
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager
import publications.hub.HubViewModel2

/** One function object whose behaviour is selected by [kind] and applied to [target]. */
class DispatchFunction(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        return when (kind) {
            9 -> {
                // The statement is closed in the finally block, so it is released whether binding
                // or stepping succeeds or throws.
                val statement = (input as SQLiteConnection).prepare("SELECT * FROM publications_favorite WHERE cid = ?")
                val cid = target as String
                try {
                    statement.bindText(1, cid)
                    // getColumnIndexOrThrow fails if the result has no cid column.
                    val cidIndex = getColumnIndexOrThrow(statement, "cid")
                    // Only the first matching row is read, and no row yields null.
                    if (statement.step()) {
                        Favorite(if (statement.isNull(cidIndex)) null else statement.getText(cidIndex))
                    } else {
                        null
                    }
                } finally {
                    statement.close()
                }
            }
            11 -> {
                val event = input as ServiceRemovedEvent
                val bundleSyncManager = target as BundleSyncManager
                // Teardown happens only when the removed service is the one last synced, and other
                // removals are ignored.
                if (bundleSyncManager.lastService == event.service) {
                    bundleSyncManager.lastService = null
                    // Each subscription is disposed and its field cleared, so the manager keeps no
                    // reference to it.
                    val bundlesObserver = bundleSyncManager.bundlesSubscription
                    if (bundlesObserver != null) {
                        io.reactivex.internal.disposables.DisposableHelper.dispose(bundlesObserver)
                    }
                    bundleSyncManager.bundlesSubscription = null
                    val offersObserver = bundleSyncManager.serviceSubscription
                    if (offersObserver != null) {
                        io.reactivex.internal.disposables.DisposableHelper.dispose(offersObserver)
                    }
                    bundleSyncManager.serviceSubscription = null
                    bundleSyncManager.disposables.clear()
                    // All four state streams are set back to Idle(false) so their observers see
                    // the reset.
                    bundleSyncManager.bundlesState.onNext(Resource.Idle(false))
                    bundleSyncManager.userProductsState.onNext(Resource.Idle(false))
                    bundleSyncManager.ownedBundlesState.onNext(Resource.Idle(false))
                    bundleSyncManager.bundleProductsState.onNext(Resource.Idle(false))
                }
                Unit
            }
            12 -> {
                @Suppress("UNCHECKED_CAST") val resource = input as Resource<List<com.evsanor.pressreader.android.core.catalog.Publication2>>
                (target as HubViewModel2).handleLatestIssues(resource)
                Unit
            }
            else -> {
                val bookLink = input as BookLink
                val bookTocInfoPopup = (target as BookContentAdapter).bookTocLinks.scroller
                bookTocInfoPopup.listener?.onBookmarkToggled(bookLink)
                // The popup is dismissed even when no listener is set.
                bookTocInfoPopup.dismiss()
                Unit
            }
        }
    }
}
