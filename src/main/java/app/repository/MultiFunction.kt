/*
 * A two-argument callable chosen by kind. Kind 0 pairs a remote NullableValue's contents with the
 * local bookmarks, and kind 1 compares hot spot markers by distance for sorting. Other kinds
 * return Unit.
 */
package app.repository

import bookdata.BookBookmarks
import app.ui2.NullableValue
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker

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

        1 ->
        {
            val m1 = a as HotSpotInfoMarker
            val m2 = b as HotSpotInfoMarker
            m1.distance.compareTo(m2.distance)
        }

        else -> Unit
    }
}
