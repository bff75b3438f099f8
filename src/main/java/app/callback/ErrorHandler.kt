/*
 * One-argument callback picked by kind: kinds 0 and 3 log the Throwable, kind 1 logs it under a
 * tag and falls back to a Single of empty BookBookmarks, kind 4 deletes every row of
 * publications_favorite, and the rest return Unit.
 */
package app.callback

import logging.Logger
import bookdata.BookBookmarks
import io.reactivex.rxkotlin.Singles
import androidx.sqlite.SQLiteConnection as DatabaseConnection

class ErrorHandler(val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            Logger.shared.logError(p1 as Throwable)
            Unit
        }
        1 -> {
            val error = p1 as Throwable
            val logger = Logger.shared
            logger.tag("BookReaderRepository")
            logger.logError(error)
            io.reactivex.Single.just(BookBookmarks())
        }
        2 -> Unit
        3 -> {
            Logger.shared.logError(p1 as Throwable)
            Unit
        }
        4 -> {
            val statement = (p1 as DatabaseConnection).prepare("DELETE FROM publications_favorite")
            try {
                statement.step()
                Unit
            } finally {
                // The statement is closed even when step throws, and the exception still
                // propagates.
                statement.close()
            }
        }
        else -> Unit
    }
}
