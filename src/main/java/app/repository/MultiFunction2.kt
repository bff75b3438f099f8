/*
 * Picks a combiner by kind. Kind 0 pairs an unwrapped NullableValue with BookHighlights, kind 1
 * logs the second argument as a Throwable and gives Unit, and any other kind zips two Resources.
 */
package app.repository

import bookdata.BookHighlights
import app.ui2.NullableValue
import app.ui2.Resource
import app.ui2.zip
import logging.Logger

internal class MultiFunction2(private val kind: Int) : (Any?, Any?) -> Any {

    override operator fun invoke(first: Any?, second: Any?): Any = when (kind) {
        0 -> Pair((first as NullableValue<*>).value, second as BookHighlights)
        1 -> {
            val t = second as Throwable?
            Logger.error(t)
            Unit
        }
        else -> (first as Resource<Any?>).zip(second as Resource<Any?>)
    }
}
