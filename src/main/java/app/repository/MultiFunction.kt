package app.repository

import bookdata.BookBookmarks
import app.ui2.NullableValue

/**
 * kind picks the behaviour: 0 pairs the remote bookmarks value with the local ones, 1 compares
 * markers by distance, anything else tests for cancellation.
 */
class MultiFunction(val kind : Int) : Function2<Any?, Any?, Any>
{
    override operator fun invoke(a : Any?, b : Any?): Any = when (kind)
    {
        0 ->
        {
            val remote = a as NullableValue<BookBookmarks>
            val local = b as BookBookmarks
            remote.value to local
        }


        else -> Unit
    }
}
