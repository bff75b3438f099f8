/*
 * Handles errors and fragment transactions by kind. Kinds 0, 1 and 5 log a Throwable and return
 * Unit, and kind 0 first sets the BookReaderViewModel tag. Kinds 2 and 3 log under
 * BookReaderRepository and return Single.just(Unit), a Single that emits Unit in place of the
 * failure. Kind 7 and every other kind apply the default fragment transitions.
 */
package app.reader

import androidx.fragment.app.FragmentTransaction
import app.fragments.FragmentTransitions
import logging.Logger
import io.reactivex.Single
import kotlin.jvm.functions.Function1

class ReaderErrorLogger(val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val e = arg as Throwable
                Logger.tag("BookReaderViewModel")
                Logger.logException(e)
                return Unit
            }
            1 -> {
                val e = arg as Throwable
                Logger.logException(e)
                return Unit
            }
            2 -> {
                val e = arg as Throwable
                Logger.tag("BookReaderRepository")
                Logger.logException(e)
                return Single.just(Unit)
            }
            3 -> {
                val throwable = arg as Throwable
                Logger.tag("BookReaderRepository")
                Logger.logException(throwable)
                return Single.just(Unit)
            }
            5 -> {
                val e = arg as Throwable
                Logger.logException(e)
                return Unit
            }
            7 -> {
                val transaction = arg as FragmentTransaction
                FragmentTransitions.applyDefault(transaction)
                return Unit
            }
            else -> {
                val transaction = arg as FragmentTransaction
                FragmentTransitions.applyDefault(transaction)
                return Unit
            }
        }
    }
}
