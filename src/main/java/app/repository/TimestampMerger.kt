/*
 * Picks between two bookmark copies by timestamp for getExportedAnnotations and returns a Single
 * of the winner. The first element of the pair may be null; in that case the second is emitted
 * unchanged and nothing is written.
 */
package app.repository

import app.article2.DispatchingCallback
import bookdata.BookBookmarks
import app.books2.BookItem
import app.callback.RepositoryLambda
import com.facebook.login.widget.ForwardingLambda
import lambdas.ValueLambda
import io.reactivex.Single
import singles.SingleZip

internal class TimestampMerger(
    private val repository: BookRepository, private val book: BookItem, private val position: Int
) : (Pair<BookBookmarks?, BookBookmarks>) -> Any {

    override operator fun invoke(pair: Pair<BookBookmarks?, BookBookmarks>): Any {
        val (local, remote) = pair
        // A missing timestamp counts as 0, so an undated copy loses to one dated after the epoch.
        // For example, times of 2000 against 1000 save the first copy to localStore and emit it.
        if (local != null) {
            // Prefer the copy with the newer timestamp.
            val localTime: Long = local.timestamp?.time ?: 0L
            val remoteTime: Long = remote.timestamp?.time ?: 0L
            return if (localTime > remoteTime) {
                repository.localStore.saveBookmarks(book, local)
                Single.just(local)
            } else if (remoteTime > localTime) {
                // When the second copy is newer it is pushed with syncBookmarks. SingleResumeNext
                // catches a failed sync, and the chain still ends with ValueLambda holding the
                // second copy. Equal times emit the second copy with no writes.
                val postSingle = repository.remoteStore.syncBookmarks(position, remote)
                val loggingAction = RepositoryLambda(4)
                val func = ForwardingLambda(8, loggingAction) as io.reactivex.functions.Function<Throwable, io.reactivex.SingleSource<Any?>>
                val combined = io.reactivex.internal.operators.single.SingleResumeNext<Any?>(postSingle, func)
                val resultHandler = ValueLambda(6, remote)
                val callback = DispatchingCallback(6, resultHandler)
                SingleZip(combined, callback)
            } else {
                Single.just(remote)
            }
        }
        return Single.just(remote)
    }
}
