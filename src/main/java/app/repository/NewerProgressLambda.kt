/*
 * Picks between the local and remote reading progress for a book by timestamp and returns a Single
 * of the result. No local progress, or equal timestamps, yields the remote one unchanged. A newer
 * local one is saved to the local store and returned. A newer remote one is uploaded with mode
 * through the remote store.
 */
package app.repository

import app.books2.BookItem
import bookdata.BookHighlights
import handlers.ErrorLogHandler
import mappers.SideEffect
import transforms.ResultMapper

class NewerProgressLambda(
    val owner: BookRepository,
    val book: BookItem,
    val mode: Int,
) : (Pair<*, *>) -> Any {
    override fun invoke(input: Pair<*, *>): Any {
        val localProgress = input.first as BookHighlights?
        val remoteProgress = input.second as BookHighlights
        return if (localProgress != null) {
            // A missing timestamp counts as 0, so local 0 against remote 5000 takes the
            // remote-newer branch.
            val localTs = localProgress.getTimestamp()?.time ?: 0L
            val remoteTs = remoteProgress.getTimestamp()?.time ?: 0L
            // The newer of the two progresses wins.
            when {
                localTs > remoteTs -> {
                    owner.run {
                        localStore.saveHighlights(book, localProgress)
                        io.reactivex.Single.just(localProgress)
                    }
                }
                remoteTs > localTs -> {
                    val uploaded = owner.remoteStore.uploadProgress(mode, remoteProgress)
                    val logged = io.reactivex.internal.operators.single.SingleResumeNext<Any?>(uploaded, SideEffect(8, ErrorLogHandler(2)))
                    io.reactivex.internal.operators.single.SingleFlatMap<Any?, Any?>(logged, ResultMapper(8, RemoteProgressLambda(0, remoteProgress)))
                }
                else -> io.reactivex.Single.just(remoteProgress)
            }
        } else {
            io.reactivex.Single.just(remoteProgress)
        }
    }
}
